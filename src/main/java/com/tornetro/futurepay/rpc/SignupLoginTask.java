/*
 * Checks with the customer gRPC service whether a user id is already registered, and routes the
 * walkthrough view. onPreExecute marks the view busy. doInBackground calls isRegistered, logs
 * analytics events, and posts either login navigation or the sign-up prompt to the main thread. It
 * returns null on success or an error string on failure. onPostResult clears the busy state and
 * shows any error through the view.
 */
package com.tornetro.futurepay.rpc;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.ui.view.walkthrough.WalkthroughContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.MoEngageTracker;

import app.rpc.CustomerServiceDescriptors.CustomerStub;
import customers.isregistered.IsRegisteredProto.IsRegisteredRequest;
import customers.isregistered.IsRegisteredProto.IsRegisteredResponse;
import io.grpc.ManagedChannel;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;

public class SignupLoginTask extends AsyncTask<Void, Void, String> {


    private WalkthroughContract.View2 view;
    private final String userId;
    /**
     * The context is used both for analytics events and for loading the generic error string.
     */
    private final Context context;

    public SignupLoginTask(String userId, WalkthroughContract.View2 view, Context context) {
        this.userId = userId;
        this.view = view;
        this.context = context;
    }

    private void navigateToHome() {
        view.onMobileSubmitted(userId);
    }


    @Override
    protected String doInBackground(Void... voidArr) {
        CustomerStub customerStub = null;
        try {
            customerStub = ApiServiceFactory.createCustomerStub();
            IsRegisteredRequest isRegisteredRequest =
                    IsRegisteredRequest.newBuilder()
                            .setUserId(userId).build();
            AppLogger.logDebug("gRPC Call:", isRegisteredRequest.toString());
            IsRegisteredResponse isRegisteredResponse = customerStub.isRegistered(isRegisteredRequest);
            AppLogger.logDebug("gRPC Call:", isRegisteredResponse.toString());
            // This event is logged after every lookup that returns, before the registered and
            // new-user branches.
            MoEngageTracker.trackEvent(context, "fp_member_signup_login_checked_verify");
            if (isRegisteredResponse.getRegistered()) {
                MoEngageTracker.trackEvent(context, "fp_old_user");
                MoEngageTracker.trackEvent(context, "fp_login_initiated_click");
                // doInBackground runs on a worker thread, so the view callback is posted to the
                // main looper rather than called directly.
                new Handler(Looper.getMainLooper()).post(() -> navigateToHome());
            } else {
                MoEngageTracker.trackEvent(context, "fp_new_user");
                new Handler(Looper.getMainLooper()).post(() -> view.onSignUpRequired(userId));
            }
            // Null means routing has already been posted, so onPostResult shows no error.
            return null;
        } catch (StatusRuntimeException e) {
            // A `bc` equal to io.grpc.Status.UNAVAILABLE is shown as the generic something_went_wrong string. Any other
            // `bc` shows its own message text.
            return (e.getStatus().getCode() == io.grpc.Status.Code.UNAVAILABLE) ? context.getString(R.string.something_went_wrong) : e.getStatus().getDescription();
        } finally {
            if (customerStub != null) {
                ((ManagedChannel) customerStub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void onPostExecute(String str) {
        onPostResult(str);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        view.setBusy(true);
    }

    protected void onPostResult(String str) {
        super.onPostExecute(str);
        view.setBusy(false);
        // A non-null string is always a failure text, either the localized generic message or the
        // status description.
        if (str != null) {
            view.onError(str);
        }
    }
}
