package com.tornetro.futurepay.tasks;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.rpc.TimedGrpcTask;

import prepaid.gethistory.HistoryProto;

/**
 * Asks the back end's wallet history for one wallet's transactions (the query) between the dates,
 * in the fields the paged history sends them in.
 */
public class RecentTransactionsSearchTask extends TimedGrpcTask {

    public RecentTransactionsSearchTask(ResponseListener<HistoryProto.Batch> listener, MessageCallback view,
                                        String sessionId, String mobileNumber, String query,
                                        String fromDate, String toDate) {
        super(listener, view, sessionId, 0, query, fromDate, toDate);
    }
}
