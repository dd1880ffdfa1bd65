/*
 * Sends a banner-click request to the customer gRPC service, built from a request type, value and
 * detail. doInBackground runs callService and returns a Pair holding either the response or the
 * status description. The base class is given no message callback. This class defines no result
 * handling of its own, so the Pair goes straight to whatever the base class does with it.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import app.rpc.CustomerServiceDescriptors.CustomerStub;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class CardLookupTask extends ErrorHandlingTask {
    private final String requestValue;
    /**
     * This field is not final because callService replaces a null detail with an empty string
     * before building the request.
     */
    private String requestDetail;
    private final int requestType;

    public CardLookupTask(int requestType, String requestValue, String requestDetail) {
        super(null);
        this.requestType = requestType;
        this.requestValue = requestValue;
        this.requestDetail = requestDetail;
    }

    protected Pair<Boolean, Object> callService(Void... voidArr) {
        // Protobuf builder setters throw NullPointerException on null, so a null detail is turned
        // into "" first.
        if (requestDetail == null)
            requestDetail = "";
        CustomerStub customerStub = null;
        try {
            customerStub = ApiServiceFactory.createCustomerStub();
            customers.bannerclick.BannerClickProto.BannerClickRequest cardLookupRequest =
                    customers.bannerclick.BannerClickProto.BannerClickRequest.newBuilder()
                            .setRequestType(requestType)
                            .setRequestValue(requestValue)
                            .setRequestDetail(requestDetail)
                            .build();

            AppLogger.logDebug("gRPC Call:", cardLookupRequest.toString());
            customers.bannerclick.BannerClickProto.BannerClickResponse cardLookupResponse
                    = customerStub.bannerClick(cardLookupRequest);
            AppLogger.logDebug("gRPC Call:", cardLookupResponse.toString());
            return new Pair<>(true, cardLookupResponse);
        } catch (StatusRuntimeException e) {
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // The finally block shuts the channel down whether the call returned or threw a gRPC
            // error.
            if (customerStub != null) {
                ((ManagedChannel) customerStub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] voidArr) {
        return callService();
    }
}
