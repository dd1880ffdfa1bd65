/*
 * Fetches EDSC transactions for a program between two dates over gRPC, with a limit, a retry count
 * and a ten-second deadline. A successful response goes to an optional listener. executeCall
 * builds the request, calls a new programs stub and returns a Pair of success flag and response or
 * error description. It shuts down the channel in finally. onPostExecute hands that Pair to
 * handleResult. handleResult lets the base class see it before the listener.
 */
package com.tornetro.futurepay.rpc;

import android.util.Log;
import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;

import io.grpc.StatusRuntimeException;
import programs.edsctransactions.EdscTransactionsProto.EdscTransactionsRequest;
import programs.edsctransactions.EdscTransactionsProto.EdscTransactionsResponse;
import app.rpc.ProgramsGrpc.ProgramsStub;

import java.util.concurrent.TimeUnit;

public class ProcessTask extends ErrorHandlingTask {

    private final String programId;

    private final int limit;

    private final String fromDate;

    private final String toDate;

    private final ResponseListener<EdscTransactionsResponse> callback;

    /**
     * Not final because the seven-argument constructor overwrites it after chaining; otherwise it
     * stays 1.
     */
    private int retryCount;

    public ProcessTask(ResponseListener<EdscTransactionsResponse> callback, MessageCallback networkClient, String programId, int limit, String fromDate, String toDate) {

        super(networkClient);

        this.retryCount = 1;

        this.callback = callback;

        this.programId = programId;

        this.limit = limit;

        this.fromDate = fromDate;

        this.toDate = toDate;

    }


    /**
     * Example: passing 3 first runs the six-argument constructor, which sets retryCount to 1. This
     * line then sets it to 3, so the request carries 3.
     */
    public ProcessTask(ResponseListener<EdscTransactionsResponse> callback, MessageCallback networkClient, String programId, int limit, String fromDate, String toDate, int retryCount) {

        this(callback, networkClient, programId, limit, fromDate, toDate);

        this.retryCount = retryCount;

    }


    protected Pair<Boolean, Object> executeCall(Void... voids) {

        ProgramsStub stub = null;

        try {

            stub = ApiServiceFactory.createProgramsStub();

            // Null programId, fromDate or toDate makes the builder throw NullPointerException,
            // which is not caught here.
            EdscTransactionsRequest request = EdscTransactionsRequest.newBuilder()

                    .setLimit(limit)

                    .setProgramId(programId)

                    .setFromDate(fromDate)

                    .setToDate(toDate)

                    .setRetryCount(retryCount)

                    .build();

            // android.util.Log.i writes the full request and, below, the full response at info
            // level.
            Log.i("gRPC Call:", request.toString());

            // The deadline stub is a new object, hence the cast. If 10,000 ms pass without a
            // reply, StatusRuntimeException with DEADLINE_EXCEEDED reaches the catch and becomes a
            // failure Pair.
            EdscTransactionsResponse response = ((ProgramsStub) stub.withDeadlineAfter(10000L, TimeUnit.MILLISECONDS)).getEdscTransactions(request);

            Log.i("gRPC Call:", response.toString());

            return new Pair<>(true, response);

        } catch (StatusRuntimeException e) {

            // The status description can be null, so the failure Pair may carry null.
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

        // A null callback is accepted: the response is then dropped after the base class has
        // handled the Pair.
        if (result.first && result.second instanceof EdscTransactionsResponse && callback != null) {

            this.callback.onResponse((EdscTransactionsResponse) result.second);

        }

    }



    @Override

    protected Object doInBackground(Object[] params) {

        return executeCall();

    }



    @Override

    protected void onPostExecute(Object result) {

        handleResult((Pair) result);

    }

}
