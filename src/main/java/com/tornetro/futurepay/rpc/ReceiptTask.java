/*
 * Lists e-bills for an account from the prepaid service over gRPC, by limit, start date and page
 * number, and reports success or failure to a FailableResponseListener. executeCall sends one
 * EbillListRequest on a new stub and returns a Pair of success flag and BillsResponse or error
 * description. It shuts down the channel in finally. onPostExecute hands the Pair to handleResult.
 * After the base class sees it, handleResult calls onResponse or onFailure.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import io.grpc.StatusRuntimeException;
import prepaid.getebilllist.EbillListProto.BillsResponse;
import prepaid.getebilllist.EbillListProto.EbillListRequest;
import app.rpc.PrepaidGrpc.PrepaidStub;

public class ReceiptTask extends ErrorHandlingTask {

    private final FailableResponseListener<BillsResponse> callback;

    private final String accountId;

    private final int limit;

    private final String fromDate;

    private final int pageNumber;



    public ReceiptTask(MessageCallback networkClient, FailableResponseListener<BillsResponse> callback, String accountId, int limit, String fromDate, int pageNumber) {

        super(networkClient);

        this.callback = callback;

        this.accountId = accountId;

        this.limit = limit;

        this.fromDate = fromDate;

        this.pageNumber = pageNumber;

    }



    protected Pair<Boolean, Object> executeCall(Void... voids) {

        PrepaidStub stub = null;

        try {

            stub = ApiServiceFactory.createPrepaidStub();

            // A null accountId or fromDate makes the builder throw NullPointerException, which
            // escapes the catch.
            EbillListRequest request = EbillListRequest.newBuilder()

                    .setLimit(limit)

                    .setAccountId(accountId)

                    .setFromDate(fromDate)

                    .setPageNumber(pageNumber)

                    .build();

            AppLogger.logDebug("gRPC Call:", request.toString());

            BillsResponse response = stub.getEbillList(request);

            AppLogger.logDebug("gRPC Call:", response.toString());

            return new Pair<>(true, response);

        } catch (StatusRuntimeException e) {

            // When gRPC gives no description, second is null. handleResult's instanceof String
            // test then fails, and onFailure is not called.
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

        // The success branch tolerates a null callback. The failure branch calls callback without
        // that check, so a failed call carrying a String message needs a non-null listener.
        if (result.first && result.second instanceof BillsResponse && callback != null) {

            this.callback.onResponse((BillsResponse) result.second);

        } else if (!result.first && result.second instanceof String) {

            // The server's description becomes the message of a plain Exception; the original
            // status code is not passed on.
            this.callback.onFailure(new Exception((String) result.second));

        }

    }



    @Override

    protected Object doInBackground(Object[] params) {

        return executeCall();

    }



    @Override

    protected void onPostExecute(Object result) {

        // Cast back to Pair because doInBackground returns executeCall's result unchanged.
        handleResult((Pair) result);

    }

}
