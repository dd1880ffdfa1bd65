/*
 * Asks the customer service to send a verification email for an account id and token, then shows
 * the server's message in a snackbar on a MyAccountContract.View2. callRpc makes one blocking call
 * on its own stub. It returns a Pair of a success flag and either the
 * SendVerificationEmailResponse or the status description. onPostExecute passes that Pair to
 * handleResult, which runs the base handling and then the snackbar. The same view object goes to
 * the base class and into this class's field.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.ui.view.myaccount.MyAccountContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import customers.sendverificationemail.SendVerificationEmailProto.SendVerificationEmailRequest;
import customers.sendverificationemail.SendVerificationEmailProto.SendVerificationEmailResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors.CustomerStub;

public class MyAccountFetchTask extends ErrorHandlingTask {

    /**
     * Kept with its View2 type so handleResult can call showSnackbar on it.
     */
    private final MyAccountContract.View2 view;
    private final int accountId;
    private final String token;

    public MyAccountFetchTask(MyAccountContract.View2 view, int accountId, String token) {
        super(view);
        this.view = view;
        this.accountId = accountId;
        this.token = token;
    }

    /**
     * Returns true with the SendVerificationEmailResponse, or false with e.getStatus().getDescription() on a caught bc.
     */
    protected Pair<Boolean, Object> callRpc(Void... params) {
        CustomerStub stub = null;
        try {
            stub = ApiServiceFactory.createCustomerStub();
            SendVerificationEmailRequest emailRequest = SendVerificationEmailRequest.newBuilder()
                    .setAccountId(accountId)
                    .setToken(token)
                    .build();
            AppLogger.logDebug("gRPC Call:", emailRequest.toString());
            // A non-OK status here becomes a false pair. Other exceptions leave callRpc after the
            // finally block.
            SendVerificationEmailResponse emailResponse = stub.sendVerificationEmail(emailRequest);
            AppLogger.logDebug("gRPC Call:", emailResponse.toString());
            return new Pair(true, emailResponse);
        } catch (StatusRuntimeException e) {
            return new Pair(false, e.getStatus().getDescription());
        } finally {
            // Skipped when createCustomerStub threw and stub is still null. The cast assumes a
            // ManagedChannel under the stub.
            if (stub != null) {
                // shut down the stub's channel
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);
        // Checks only the type, not the flag. callRpc puts this response type in second on the
        // success path, and its message goes to showSnackbar.
        if (result.second instanceof SendVerificationEmailResponse) {
            SendVerificationEmailResponse response = (SendVerificationEmailResponse) result.second;
            view.showSnackbar(response.getMessage());
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callRpc();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Relies on doInBackground always returning the Pair from callRpc.
        handleResult((Pair<Boolean, Object>) result);
    }
}
