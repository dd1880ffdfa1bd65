/*
 * Turns the screen's requests into task objects and executes them. The customer id and the mobile
 * number are captured once at construction and passed along with the view to UpdateProfileTask and
 * EditAccountTask. AccountFetchTask gets only the view and the given argument, and each call
 * creates a new task.
 */
package com.tornetro.futurepay.ui.view.editmyaccount;

import com.tornetro.futurepay.rpc.AccountFetchTask;
import com.tornetro.futurepay.rpc.EditAccountTask;
import com.tornetro.futurepay.rpc.UpdateProfileTask;
import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.dto.ProfileDetails;

public class EditMyAccountPresenter {
    private final EditMyAccountContract.EditMyAccountView view;
    private final int customerId ;
    private final String mobileNumber ;
    /**
     * customerDetails must be non-null, and later changes to the stored details are not seen.
     */
    public EditMyAccountPresenter(EditMyAccountContract.EditMyAccountView view, CustomerDetails customerDetails) {
        this.view = view;
        this.customerId = customerDetails.getCustomerId();
        this.mobileNumber = customerDetails.getMobile();
    }

    public void updateProfile(ProfileDetails profileDetails){
        new UpdateProfileTask(view, mobileNumber, customerId, profileDetails).execute();
    }

    public void checkMobileNumber(String mobile) {
        new AccountFetchTask(view, mobile).execute();
    }

    public void updateMobileNumber(String mobile, String authToken) {
        new EditAccountTask(view, mobileNumber, customerId, mobile, authToken).execute();
    }
}
