/*
 * Fetches BBPC transactions for a customer between two dates over gRPC, capped by a limit and
 * bounded by a ten-second deadline. A successful response goes to an optional listener.
 * executeCall builds the request, calls a new stub and returns a Pair of success flag and response
 * or error description. It shuts down the channel in finally. onPostExecute hands that Pair to
 * handleResult. handleResult passes it to the base class before the listener sees it.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import bbpc.gettransactions.GetTransactionsProto.GetTransactionsRequest;
import bbpc.gettransactions.GetTransactionsProto.GetTransactionsResponse;
import io.grpc.StatusRuntimeException;
import app.rpc.BbpcGrpc;

import java.util.concurrent.TimeUnit;

public class LookupTask extends ErrorHandlingTask {

    private final MessageCallback networkClient;

    private final ResponseListener<GetTransactionsResponse> callback;

    private final int limit;

    private final String customerId;

    private final String fromDate;

    private final String toDate;



    public LookupTask(MessageCallback networkClient, ResponseListener<GetTransactionsResponse> callback, int limit, String customerId, String fromDate, String toDate) {

        super(networkClient);

        this.networkClient = networkClient;

        this.callback = callback;

        this.limit = limit;

        this.customerId = customerId;

        this.fromDate = fromDate;

        this.toDate = toDate;

    }



    protected Pair<Boolean, Object> executeCall(Void... voids) {

        BbpcGrpc.BbpcStub stub = null;

        try {

            stub = ApiServiceFactory.createBbpcStub();

            // Null customerId, fromDate or toDate makes the builder throw NullPointerException,
            // which is not caught here.
            GetTransactionsRequest request = GetTransactionsRequest.newBuilder().setLimit(limit).setCustomerId(customerId).setFromDate(fromDate).setToDate(toDate).build();

            AppLogger.logDebug("gRPC Call:", request.toString());

            // withDeadlineAfter returns a new stub that carries the deadline, hence the cast back.
            // The original stub is still what finally uses to reach the channel. If 10,000 ms pass
            // without a reply, the call throws StatusRuntimeException with DEADLINE_EXCEEDED, and
            // the catch turns it into a failure Pair.
            GetTransactionsResponse response = ((BbpcGrpc.BbpcStub) stub.withDeadlineAfter(10000L, TimeUnit.MILLISECONDS)).getTransactions(request);

            AppLogger.logDebug("gRPC Call:", response.toString());

            return new Pair<>(true, response);

        } catch (StatusRuntimeException e) {

            // The failure result carries the StatusRuntimeException message string in place of a response.
            return new Pair<>(false, e.getStatus().getDescription());

        } finally {

            // The deadline-bearing stub shares this stub's channel, so shutting this one down
            // covers both.
            if (stub != null) {

                ((io.grpc.ManagedChannel) stub.getChannel()).shutdown();

            }

        }

    }



    @Override

    protected void handleResult(Pair<Boolean, Object> result) {

        super.handleResult(result);

        // A null callback is allowed here: the response is then dropped after the base class has
        // seen the Pair.
        if (result.first && result.second instanceof GetTransactionsResponse && callback != null) {

            callback.onResponse((GetTransactionsResponse) result.second);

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
