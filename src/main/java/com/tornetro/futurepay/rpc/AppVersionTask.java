/*
 * Asks the customer service whether an update applies to this app and gives the answer to a
 * ResponseListener. Unlike the ErrorHandlingTask subclasses, it extends AsyncTask directly.
 * doInBackground makes one blocking checkUpdate call on a new stub, closes the stub's channel in
 * finally, and wraps the outcome in a (success, payload) pair. onPostExecute, which AsyncTask runs
 * on the main thread, passes only a successful response to the callback.
 */
package com.tornetro.futurepay.rpc;

import android.os.AsyncTask;
import android.util.Pair;

import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import customers.checkupdate.CheckUpdateProto;
import app.rpc.CustomerServiceDescriptors;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class AppVersionTask extends AsyncTask<Void, Void, Pair<Boolean, Object>> {

    private final ResponseListener<CheckUpdateProto.CheckUpdateResponse> callback;
    private final int platformType;
    private final String code, value;

    public AppVersionTask(int platformType, String code, String value, ResponseListener<CheckUpdateProto.CheckUpdateResponse> callback) {
        this.platformType = platformType;
        this.code = code;
        this.value = value;
        this.callback = callback;
    }

    @Override
    protected Pair<Boolean, Object> doInBackground(Void... params) {
        CustomerServiceDescriptors.CustomerStub stub = null;
        try {
            stub = ApiServiceFactory.createCustomerStub();

            // Platform and app version are literals in the request, so only platformType, code and
            // value differ from one call to the next.
            CheckUpdateProto.CheckUpdateRequest request = CheckUpdateProto.CheckUpdateRequest.newBuilder()
                    .setPlatformType(platformType)
                    .setPlatform("android")
                    .setAppVersion("3.0.68")
                    .setCode(code)
                    .setValue(value)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            CheckUpdateProto.CheckUpdateResponse response = stub.checkUpdate(request);
            AppLogger.logDebug("gRPC Call:", response.toString());
            return new Pair<>(true, response);
        } catch (StatusRuntimeException e) {
            // A failure becomes a (false, description) pair instead of an exception, and the
            // description may be null.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // The stub is null only when createCustomerStub threw, so a channel is shut down only
            // when one was created.
            if (stub != null) {
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void onPostExecute(Pair<Boolean, Object> result) {
        super.onPostExecute(result);
        // When the call fails, no callback is made and the description is dropped; when the
        // callback is null, a successful response is dropped as well.
        if (result.first) {
            if (result.second instanceof CheckUpdateProto.CheckUpdateResponse && callback != null) {
                callback.onResponse((CheckUpdateProto.CheckUpdateResponse) result.second);
            }
        }
    }
}
