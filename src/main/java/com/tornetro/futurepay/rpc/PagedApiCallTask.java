/*
 * Fetches one page of price match claim details over gRPC and passes it to a ResponseListener. The
 * constructor fixes the token, page number and page size. callService sends them in a single
 * blocking PriceMatch stub call and returns a pair of true and the response, or false and the gRPC
 * status description. onPostExecute hands the pair to handleResult, which lets ErrorHandlingTask
 * process it with the host and then forwards only a successful response.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import pricematch.claimdetails.ClaimDetailsProto;
import pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsRequest;
import pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsResponse;
import app.rpc.PriceMatchGrpc.PriceMatchStub;

public class PagedApiCallTask extends ErrorHandlingTask {
    private final ResponseListener<ClaimDetailsProto.ClaimDetailsResponse> callback;
    private final String token;
    /**
     * Page number and size are sent exactly as given, with no range check in this class.
     */
    private final int pageNumber;
    private final int pageSize;

    public PagedApiCallTask(ResponseListener<ClaimDetailsProto.ClaimDetailsResponse> callback,
                            MessageCallback host,
                            String token,
                            int pageNumber,
                            int pageSize) {
        super(host);

        this.callback = callback;
        this.token = token;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    protected Pair<Boolean, Object> callService(Void... params) {
        PriceMatchStub service = null;
        try {
            // Each request gets its own stub, and the finally block shuts its channel down whether
            // the call succeeded or threw.
            service = ApiServiceFactory.createPriceMatchStub(); // Create the service for making API call

            ClaimDetailsRequest request = ClaimDetailsRequest.newBuilder()
                    .setPageNumber(pageNumber)
                    .setToken(token)
                    .setPageSize(pageSize)
                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());
            ClaimDetailsResponse response = service.getClaimDetails(request);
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

        // The listener has no failure method, so failures get only ErrorHandlingTask's handling.
        if (result.first && result.second instanceof ClaimDetailsProto.ClaimDetailsResponse) {
            callback.onResponse((ClaimDetailsResponse) result.second);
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
}
