/*
 * Declares the one operation a bill sender offers: send a bill's details for a customer mobile
 * number and report the DownloadInfoResponse to a FailableResponseListener.
 */
package com.tornetro.futurepay.ui.view.mybills;

import com.tornetro.futurepay.callback.FailableResponseListener;

import prepaid.getebill.EbillProto.DownloadInfoResponse;

public interface BillSendContract {

    interface BillSender{

        void send(String customerMobileNo,
                  FailableResponseListener<DownloadInfoResponse> updateListener,
                  String agentCode, String rrn, String serialCode, boolean status, String urlPath, String date);
    }
}
