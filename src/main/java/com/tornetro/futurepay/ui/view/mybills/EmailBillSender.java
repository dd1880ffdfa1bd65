/*
 * Sends a bill by building a SubmitRequestTask and executing it. The task gets the values held
 * since construction plus the arguments of each call. The message callback and the listener go to
 * the task unchanged, so messages and results reach whichever objects the caller supplied.
 */
package com.tornetro.futurepay.ui.view.mybills;

import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.rpc.SubmitRequestTask;

import prepaid.getebill.EbillProto.DownloadInfoResponse;

public class EmailBillSender implements BillSendContract.BillSender {

    private final MessageCallback messageView;
    private final String userId;
    private final int serviceId;

    /**
     * BillDetailFragment passes the customer token as userId and the customer id as serviceId.
     */
    public EmailBillSender(MessageCallback messageView, String userId, int serviceId) {
        this.messageView = messageView;
        this.userId = userId;
        this.serviceId = serviceId;
    }

    @Override
    public void send(String customerMobileNo, FailableResponseListener<DownloadInfoResponse> updateListener, String agentCode,
                     String rrn, String serialCode, boolean status, String urlPath, String billMonth) {
        new SubmitRequestTask(
                messageView,
                updateListener,
                userId,
                serviceId,
                agentCode,
                customerMobileNo,
                rrn,
                serialCode,
                urlPath,
                status,
                billMonth).execute();

    }

}
