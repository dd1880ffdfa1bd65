/*
 * Obtains an auth token from the auth service over gRPC, using a client id, client secret, scope
 * and auth type. A successful GetTokenResponse goes to a listener. executeCall builds one
 * GetTokenRequest, calls a new auth stub and returns a Pair of success flag and response or error
 * text. Upstream failures are mapped to a fixed message, and the channel is shut down in finally.
 * onPostExecute passes the Pair from doInBackground to handleResult. handleResult lets the base
 * class act before the listener runs.
 */
package com.tornetro.futurepay.rpc;

import android.util.Log;
import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;

import io.grpc.StatusRuntimeException;
import fpauth.gettoken.GetTokenProto.GetTokenRequest;
import fpauth.gettoken.GetTokenProto.GetTokenResponse;
import app.rpc.AuthServiceDescriptors.AuthStub;

public class PaybackTask extends ErrorHandlingTask {

    private final MessageCallback networkClient;

    private final ResponseListener<GetTokenResponse> callback;

    private final String scope;

    private final int authType;

    private final String clientId;

    private final String clientSecret;



    public PaybackTask(MessageCallback networkClient, ResponseListener<GetTokenResponse> callback, String scope, int authType, String clientId, String clientSecret) {

        super(networkClient);

        this.networkClient = networkClient;

        this.callback = callback;

        this.scope = scope;

        this.authType = authType;

        this.clientId = clientId;

        this.clientSecret = clientSecret;

    }



    protected Pair<Boolean, Object> executeCall(Void... voids) {

        AuthStub stub = null;

        try {

            stub = ApiServiceFactory.createAuthStub();

            // Null clientId, clientSecret or scope makes the builder throw NullPointerException,
            // which the StatusRuntimeException catch does not handle.
            GetTokenRequest request = GetTokenRequest.newBuilder()

                    .setAuthType(authType)

                    .setClientId(clientId)

                    .setClientSecret(clientSecret)

                    .setScope(scope)

                    .build();

            // Only authType and scope are logged, and the response is logged without its contents.
            // Logging request.toString() or response.toString(), as the other tasks do, would
            // print the client secret and the token.
            Log.i("gRPC Call:", "GetToken request, authType=" + authType + ", scope=" + scope);

            GetTokenResponse response = stub.getToken(request);

            Log.i("gRPC Call:", "GetToken response received");

            return new Pair<>(true, response);

        } catch (StatusRuntimeException e) {

            // Map upstream failures to a readable message
            String errorMsg = e.getStatus().getDescription();
            // The description is lowercased before the UPSTREAM_MARKER check. A null description
            // skips the check and stays null, and other text is passed through unchanged.
            if (errorMsg != null && errorMsg.toLowerCase().contains(UPSTREAM_MARKER))
                errorMsg = "Payback service unavailable";
            return new Pair<>(false, errorMsg);
        } finally {

            if (stub != null) {

                ((io.grpc.ManagedChannel) stub.getChannel()).shutdown();

            }

        }

    }



    @Override

    protected void handleResult(Pair<Boolean, Object> result) {

        super.handleResult(result);

        // callback is not null-checked, so a listener is required for a successful token request.
        // Failures are left to the base class.
        if (result.first && result.second instanceof GetTokenResponse) {

            callback.onResponse((GetTokenResponse) result.second);

        }

    }



    @Override

    protected Object doInBackground(Object[] params) {

        return executeCall();

    }



    @Override

    protected void onPostExecute(Object result) {

        // The cast holds because doInBackground returns executeCall's Pair unchanged.
        handleResult((Pair) result);

    }

}
