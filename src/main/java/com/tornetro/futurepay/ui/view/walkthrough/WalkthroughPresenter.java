/*
 * Starts the network tasks behind the walkthrough mobile form and sends their results back to the
 * view. signUpOrLogin gives the number and the view to a SignupLoginTask. checkDevice runs an
 * ApiCallWithLoaderTask with the number and the device id, and passes the auth token from its
 * result to onLoginRequired.
 */
package com.tornetro.futurepay.ui.view.walkthrough;

import android.content.Context;

import customers.getotp.GetOtpProto;

import com.tornetro.futurepay.rpc.ApiCallWithLoaderTask;
import com.tornetro.futurepay.rpc.SignupLoginTask;

public class WalkthroughPresenter {

    private final WalkthroughContract.View2 view;
    private final Context context;

    public WalkthroughPresenter(WalkthroughContract.View2 view, Context context) {
        this.view = view;
        this.context = context;
    }

    private void handleAuthResult(GetOtpProto.AuthResult result) {
        String authToken = result.getAuthToken();
        view.onLoginRequired(authToken);
    }

    public void signUpOrLogin(String mobile) {
        SignupLoginTask task = new SignupLoginTask(mobile, view, context);
        task.execute();
    }

    public void checkDevice(String mobile, String androidId) {
        ApiCallWithLoaderTask task = new ApiCallWithLoaderTask(view,
                this::handleAuthResult,
                mobile, androidId, 4
        );
        task.execute();
    }
}
