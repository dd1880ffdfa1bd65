/*
 * Declares the callbacks that the account tasks and controller use to hand profile data,
 * investment data, snackbar messages and the busy state to the account screen.
 */
package com.tornetro.futurepay.ui.view.myaccount;

import com.tornetro.futurepay.callback.MessageCallback;

import prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentResponse;
import customers.getprofile.GetProfileProto.GetProfileResponse;

public interface MyAccountContract {
    interface View2 extends MessageCallback {

        void showProfile(GetProfileResponse response);

        void showWallets(FisdomInvestmentResponse response);

        void showSnackbar(String message);

        @Override
        void setBusy(boolean busy);
    }
}
