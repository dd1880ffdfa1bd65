/*
 * Requests e-bill download info from the prepaid service over gRPC. It sends the customer id, a
 * count, contact and address details, a subscription flag and a reference. executeCall builds one
 * EbillRequest, calls a new stub and returns a Pair of success flag and DownloadInfoResponse or
 * error description. It shuts down the channel in finally. onPostExecute passes that Pair to
 * handleResult. handleResult lets the base class see it, then calls the listener's onResponse or
 * onFailure.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import io.grpc.StatusRuntimeException;
import prepaid.getebill.EbillProto.DownloadInfoResponse;
import prepaid.getebill.EbillProto.EbillRequest;
import app.rpc.PrepaidGrpc.PrepaidStub;

public class SubmitRequestTask extends ErrorHandlingTask {

    /**
     * The same object is also passed to the base constructor.
     */
    private final MessageCallback networkClient;

    private final FailableResponseListener<DownloadInfoResponse> callback;

    private final String customerId;

    private final int count;

    private final String email;

    private final String name;

    private final String address;

    private final String city;

    private final String postcode;

    private final boolean subscribe;

    private final String reference;



    /**
     * email, name, address, city and postcode are five String parameters in a row, so swapping two
     * compiles silently. Note that email comes before name here.
     */
    public SubmitRequestTask(MessageCallback networkClient, FailableResponseListener<DownloadInfoResponse> callback, String customerId, int count, String email, String name, String address, String city, String postcode, boolean subscribe, String reference) {

        super(networkClient);

        this.networkClient = networkClient;

        this.callback = callback;

        this.customerId = customerId;

        this.count = count;

        this.email = email;

        this.name = name;

        this.address = address;

        this.city = city;

        this.postcode = postcode;

        this.subscribe = subscribe;

        this.reference = reference;

    }



    protected Pair<Boolean, Object> executeCall(Void... voids) {

        PrepaidStub stub = null;

        try {

            stub = ApiServiceFactory.createPrepaidStub();

            // Any null String among these fields makes the builder throw NullPointerException,
            // which is not a StatusRuntimeException and escapes the catch.
            EbillRequest request = EbillRequest.newBuilder()

                    .setCount(count)

                    .setCustomerId(customerId)

                    .setName(name)

                    .setEmail(email)

                    .setAddress(address)

                    .setCity(city)

                    .setPostcode(postcode)

                    .setSubscribe(subscribe)

                    .setReference(reference)

                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());

            DownloadInfoResponse response = stub.getEbill(request);

            AppLogger.logDebug("gRPC Call:", response.toString());

            return new Pair<>(true, response);

        } catch (StatusRuntimeException e) {

            // gRPC may give no description. second is then null, neither branch in handleResult
            // matches, and the listener hears nothing.
            return new Pair<>(false, e.getStatus().getDescription());

        } finally {

            if (stub != null) {

                ((io.grpc.ManagedChannel) stub.getChannel()).shutdown();

            }

        }

    }



    @Override

    protected void handleResult(Pair<Boolean, Object> result) {

        super.handleResult(result);

        // With a null callback a successful response is dropped. The failure branch also checks
        // callback, so failures are dropped too when there is no listener.
        if (result.first && result.second instanceof DownloadInfoResponse && callback != null) {

            this.callback.onResponse((DownloadInfoResponse) result.second);

        } else if (!result.first && result.second instanceof String && callback != null) {

            // The description becomes the message of a plain Exception; the status code is not
            // carried over.
            this.callback.onFailure(new Exception((String) result.second));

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
