/*
 * Requests an OTP over gRPC and keeps the host marked busy for the length of the call. It extends
 * AsyncTask directly: onPreExecute calls host.setBusy(true) on the UI thread, doInBackground runs
 * callService off it, and onPostExecute hands the result to deliverResult back on the UI thread.
 * callService returns a pair of true and the AuthResult, or false and the gRPC status description.
 * deliverResult clears the busy state, shows any description as a message, and passes a successful
 * result to the ResponseListener.
 */
package com.tornetro.futurepay.rpc;

import android.os.AsyncTask;
import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import customers.getotp.GetOtpProto;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors;

public class ApiCallWithLoaderTask extends AsyncTask {
    private final ResponseListener<GetOtpProto.AuthResult> callback;
    private final MessageCallback host;
    private final String code;
    private final String description;
    private final int count;

    public ApiCallWithLoaderTask(MessageCallback host,
                                 ResponseListener<GetOtpProto.AuthResult> callback
            , String code, String description, int count) {
        this.host = host;
        this.callback = callback;
        this.code = code;
        this.description = description;
        this.count = count;
    }



    protected Pair<Boolean , Object> callService(Void... params) {
        CustomerServiceDescriptors.CustomerStub service = null;
        try {
            service = ApiServiceFactory.createCustomerStub(); // Create the service for making API call

            // The platform is always sent as "android"; code, description and count come from the
            // constructor.
            GetOtpProto.GetOtpRequest request = GetOtpProto.GetOtpRequest.newBuilder()
                    .setCode(code)
                    .setDescription(description)
                    .setCount(count)
                    .setPlatform("android")
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            GetOtpProto.AuthResult response = service.getOtp(request);
            AppLogger.logDebug("gRPC Call:", response.toString());
            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            if (service != null) {
                ((ManagedChannel) service.getChannel()).shutdown();
            }
        }
    }

    protected void deliverResult(Pair<Boolean , Object> result) {
        super.onPostExecute(result);

        // Busy is cleared before anything else, so the loader goes away on success and failure
        // alike. With an FPActionbarActivity host, this dismisses its progress dialog.
        host.setBusy(false);

        // Only failure pairs carry a String. A null description is not a String, so such a failure
        // shows no message and calls no callback.
        if (result.second instanceof String) {
            host.showMessage(result.second.toString());
        }

        if (result.first && result.second instanceof GetOtpProto.AuthResult) {
            GetOtpProto.AuthResult response = (GetOtpProto.AuthResult) result.second;
            callback.onResponse(response);
        }
    } @Override
    protected Object doInBackground(Object[] objects) {
        return callService();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Pair<Boolean, Object>) o);
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        host.setBusy(true);
    }


}
