/*
 * Loads the customer profile over gRPC and copies it into the shared WalletDetails instance before
 * notifying a ResponseListener. callService sends the token, page count and source in one blocking
 * Customer stub call and returns a pair of true and the response, or false and the gRPC status
 * description. onPostExecute passes the pair to handleResult, which lets ErrorHandlingTask process
 * it with the host first. On success saveUserDetails runs before the callback, so the listener
 * already sees the updated wallet details.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.state.WalletDetails;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.CustomerPrefs;

import customers.getprofile.GetProfileProto.GetProfileRequest;
import customers.getprofile.GetProfileProto.GetProfileResponse;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import app.rpc.CustomerServiceDescriptors.CustomerStub;

public class SaveProfileApiTask extends ErrorHandlingTask {
    private final String token;
    private ResponseListener<GetProfileResponse> callback;
    private final int pageCount;
    private final String source;

    public SaveProfileApiTask(ResponseListener<GetProfileResponse> callback,
                              MessageCallback host,
                              String token,
                              int pageCount,
                              String source) {
        super(host);

        this.callback = callback;
        this.token = token;
        this.pageCount = pageCount;
        this.source = source;
    }


    protected Pair<Boolean, Object> callService(Void... params) {
        // A fresh stub serves this call only, and its channel is shut down in the finally block on
        // every outcome.
        CustomerStub service = null;
        try {
            service = ApiServiceFactory.createCustomerStub(); // Create the service for making API call

            GetProfileRequest request = GetProfileRequest.newBuilder()
                    .setSource(source)
                    .setPageCount(pageCount)
                    .setToken(token)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            GetProfileResponse response = service.getProfile(request);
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

    @Override
    protected void handleResult(Pair<Boolean, Object> result) {
        super.handleResult(result);


        // Only success pairs hold a GetProfileResponse, so the type check alone is enough to skip
        // failures.
        if (result.second instanceof GetProfileResponse) {
            saveUserDetails(((GetProfileResponse) result.second).getProfileDetails());
            callback.onResponse((GetProfileResponse) result.second);
        }


    }

    @Override
    protected Object doInBackground(Object[] params) {
        return callService();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Pair) result);
    }

    /**
     * Takes name, logo URL, category and status from the response. Rank and code are read from
     * customer prefs through the application instance: rank is the stored account id and code is
     * the stored mobile number.
     */
    private void saveUserDetails(GetProfileResponse.ProfileDetails detailsData) {

        WalletDetails userWallet = WalletDetails.getInstance();

        userWallet.setName(detailsData.getName());
        userWallet.setLogoUrl(detailsData.getLogoUrl());
        userWallet.setCategory(detailsData.getCategory());

        String mobile = CustomerPrefs.getMobile(FPApplication.getInstance());
        int rankNumber = CustomerPrefs.getFpAccountId(FPApplication.getInstance());

        userWallet.setRank(rankNumber);
        userWallet.setCode(mobile);
        userWallet.setStatus(detailsData.getStatus());
    }
}
