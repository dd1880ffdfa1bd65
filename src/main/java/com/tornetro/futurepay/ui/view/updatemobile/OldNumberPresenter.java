/*
 * Requests a verification code through UpdateMobileSubmitTask, using the account id and customer
 * token read once from CustomerDetails at construction.
 */
package com.tornetro.futurepay.ui.view.updatemobile;

import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.rpc.UpdateMobileSubmitTask;

public class OldNumberPresenter {

    private final OldNumberContract.View2 view;
    private final int fpAccountId;
    private final String customerToken;

    public OldNumberPresenter(OldNumberContract.View2 view,
                              CustomerDetails customerDetails) {
        this.view = view;
        this.fpAccountId = customerDetails.getFpAccountId();
        this.customerToken = customerDetails.getCustomerToken();
    }

    /**
     * Each call builds and executes a new task with the view as its callback target;
     * VerifyOldNumberFragment calls this from its resend button.
     */
    public void submitMobile(String newMobile,
                             String androidId) {

        new UpdateMobileSubmitTask(
                view,
                customerToken,
                fpAccountId,
                newMobile,
                androidId
        ).execute();
    }
}
