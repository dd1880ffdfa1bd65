/*
 * Sends a RateUsRequest made from a product id, locale and detail flag over a freshly built
 * customer stub. callRpc makes one blocking call and returns a Pair of a success flag and either
 * the RateUsResponse or the status description. The constructor passes null as the view argument
 * to ErrorHandlingTask. doInBackground is the only override here, so what happens to the Pair
 * afterwards is decided by the base class.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import customers.rateus.RateUsProto.RateUsRequest;
import customers.rateus.RateUsProto.RateUsResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors.CustomerStub;

public class ConfigFetchTask extends ErrorHandlingTask {

    private final int productId;
    private final String locale;
    private final boolean includeDetails;

    public ConfigFetchTask(int productId, String locale, boolean includeDetails) {
        // null is handed to the base constructor in place of a MessageCallback.
        super(null);
        this.productId = productId;
        this.locale = locale;
        this.includeDetails = includeDetails;
    }

    /**
     * Returns true with the RateUsResponse, or false with e.getStatus().getDescription() when StatusRuntimeException is caught.
     */
    protected Pair<Boolean, Object> callRpc(Void... params) {
        CustomerStub stub = null;
        try {
            stub = ApiServiceFactory.createCustomerStub();
            RateUsRequest request = RateUsRequest.newBuilder()
                    .setProductId(productId)
                    .setLocale(locale)
                    .setIncludeDetails(includeDetails)
                    .build();
            AppLogger.logDebug("gRPC Call:", request.toString());
            // A non-OK status from this blocking call becomes the false pair below. Other
            // exceptions propagate out of callRpc once the channel is shut down.
            RateUsResponse response = stub.rateUs(request);
            AppLogger.logDebug("gRPC Call:", response.toString());
            return new Pair(true, response);
        } catch (StatusRuntimeException e) {
            // The description can be null, in which case second holds null rather than a String.
            return new Pair(false, e.getStatus().getDescription());
        } finally {
            // The null check covers createCustomerStub throwing before stub is assigned. The cast
            // expects the stub to sit on a ManagedChannel.
            if (stub != null) {
                // shut down the stub's channel
                ((ManagedChannel) stub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callRpc();
    }
}
