/*
 * Sends a change-password request to the customer service and drives the change-password screen
 * with the outcome. onPreExecute turns loading on. doInBackground makes the blocking call; on
 * success it posts the server's message and the account navigation to the main thread and returns
 * null, and on a gRPC failure it returns the status description. onPostExecute always turns
 * loading off and shows that description when there is one.
 */
package com.tornetro.futurepay.rpc;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.tornetro.futurepay.ui.view.changepassword.ChangePasswordContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import customers.changepassword.ChangePasswordProto;
import app.rpc.CustomerServiceDescriptors;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class ChangePasswordTask extends AsyncTask<Void, Void, String> {

    private final ChangePasswordContract.ViewCallbacks view;
    private final int status;
    private final String phone, email, password;

    public ChangePasswordTask(ChangePasswordContract.ViewCallbacks view, int status, String phone, String email, String password) {
        this.view = view;
        this.status = status;
        this.phone = phone;
        this.email = email;
        this.password = password;
    }

    /**
     * Runs only through the main-thread Handler, because doInBackground, where the response
     * arrives, runs off the UI thread.
     */
    private void showResponse(ChangePasswordProto.ChangePasswordResponse response) {
        view.showMessage(response.getMessage());
    }

    @Override
    protected String doInBackground(Void... voids) {
        CustomerServiceDescriptors.CustomerStub stub = null;
        try {
            stub = ApiServiceFactory.createCustomerStub();

            // Protobuf builders throw NullPointerException on a null string, and that exception is
            // not caught here, so phone, email and password must all be non-null.
            ChangePasswordProto.ChangePasswordRequest request = ChangePasswordProto.ChangePasswordRequest.newBuilder()
                    .setStatus(status)
                    .setEmail(email)
                    .setPassword(password)
                    .setPhone(phone)
                    .build();

            ChangePasswordProto.ChangePasswordResponse response = stub.changePassword(request);
            AppLogger.logDebug("gRPC Call:", response.toString());

            Handler handler = new Handler(Looper.getMainLooper());
            // Both actions are posted to the main looper, which runs them in order, so the server
            // message is shown before the account screen opens.
            handler.post(() -> showResponse(response));
            handler.post(view::navigateToAccount);
            // Returning null tells onPostExecute that there is no error text to show.
            return null;
        } catch (StatusRuntimeException e) {
            return e.getStatus().getDescription();
        } finally {
            if (stub != null) {
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void onPostExecute(String message) {
        super.onPostExecute(message);
        view.showLoading(false);
        // A failure whose status has no description also arrives as null, so in that case only the
        // loading indicator changes.
        if (message != null) {
            view.showMessage(message);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        view.showLoading(true);
    }
}
