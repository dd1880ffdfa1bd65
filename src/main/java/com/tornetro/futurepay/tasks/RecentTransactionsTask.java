package com.tornetro.futurepay.tasks;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.rpc.TimedGrpcTask;

import prepaid.gethistory.HistoryProto;

/** Asks the back end's wallet history for all the customer's transactions between the dates. */
public class RecentTransactionsTask extends TimedGrpcTask {

    public RecentTransactionsTask(MessageCallback view, ResponseListener<HistoryProto.Batch> listener,
                                  String mobileNumber, String sessionId, String fromDate, String toDate) {
        super(listener, view, sessionId, 0, "", fromDate, toDate);
    }
}
