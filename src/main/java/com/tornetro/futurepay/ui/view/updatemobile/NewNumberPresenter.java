/*
 * Starts the two network steps of confirming a new mobile number: requesting a code for it, and
 * applying the change with both numbers' codes. The account id and customer token are read from
 * CustomerDetails once, at construction. Each call builds a fresh task with the view as its
 * callback target and executes it.
 */
package com.tornetro.futurepay.ui.view.updatemobile;

import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.rpc.UpdateMobileApplyTask;
import com.tornetro.futurepay.rpc.UpdateMobileVerifyTask;

public class NewNumberPresenter {

    private final UpdateNumberContract.View2 view;
    private final int fpAccountId;
    private final String customerToken;

    public NewNumberPresenter(UpdateNumberContract.View2 view,
                              CustomerDetails customerDetails) {
        this.view = view;
        this.fpAccountId = customerDetails.getFpAccountId();
        customerToken = customerDetails.getCustomerToken();
    }

    public void verifyMobile(String newMobile,
                             String androidId) {

        new UpdateMobileVerifyTask(
                view,
                customerToken,
                fpAccountId,
                newMobile,
                androidId
        ).execute();
    }

    /**
     * All six arguments are Strings, so the compiler cannot catch a swapped pair;
     * VerifyNewNumberFragment passes them in this declared order.
     */
    public void applyUpdate (String oldMobile,
                             String oldOtp,
                             String newMobile,
                             String newOtp,
                             String androidId,
                             String authToken) {

        new UpdateMobileApplyTask(
                view,
                customerToken,
                fpAccountId,
                oldMobile,
                oldOtp,
                newMobile,
                newOtp,
                androidId,
                authToken
        ).execute();
    }
}
