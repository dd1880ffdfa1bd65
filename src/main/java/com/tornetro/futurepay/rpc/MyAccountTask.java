/*
 * Loads investment details for an account from the prepaid gRPC service and passes them to the
 * account view. doInBackground runs callService, which sends token, count and accountId and
 * returns a Pair of a success flag and either the response or the status description.
 * onPostExecute forwards the Pair to handleResult. The base class acts first, and a real response
 * is then handed to the view's showWallets.
 */
package com.tornetro.futurepay.rpc;

import android.util.Pair;

import com.tornetro.futurepay.customes.ErrorHandlingTask;
import com.tornetro.futurepay.ui.view.myaccount.MyAccountContract;
import com.tornetro.futurepay.util.ApiServiceFactory;
import com.tornetro.futurepay.util.AppLogger;

import app.rpc.PrepaidGrpc.PrepaidStub;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class MyAccountTask extends ErrorHandlingTask {
    private final String accountId;
    private final int count;
    private final String token;
    /**
     * The same view object is passed to the base class as its message callback and is also used
     * here for showWallets.
     */
    private final MyAccountContract.View2 listener;

    public MyAccountTask(MyAccountContract.View2 listener, String accountId, int count, String token) {
        super(listener);
        this.listener = listener;
        this.accountId = accountId;
        this.count = count;
        this.token = token;
    }

    protected Pair<Boolean, Object> callService(Void... voidArr) {
        PrepaidStub prepaidStub = null;
        try {
            prepaidStub = ApiServiceFactory.createPrepaidStub();
            // The request carries token, count and accountId.
            prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentRequest investmentRequest =
                    prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentRequest.newBuilder()
                            .setToken(token)
                            .setCount(count)
                            .setAccountId(accountId).build();
            AppLogger.logDebug("gRPC Call:", investmentRequest.toString());
            prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentResponse investmentResponse =
                    prepaidStub.getFisdomInvestment(investmentRequest);
            AppLogger.logDebug("gRPC Call:", investmentResponse.toString());
            return new Pair<>(true, investmentResponse);
        } catch (StatusRuntimeException e) {
            // The description may be null. That null then becomes the payload of the failure Pair.
            return new Pair<>(false, e.getStatus().getDescription());
        } finally {
            // The finally block closes the channel on both outcomes. The null check covers a
            // failure while creating the stub.
            if (prepaidStub != null) {
                ((ManagedChannel) prepaidStub.getChannel()).shutdown();
            }
        }
    }

    @Override
    protected void handleResult(Pair<Boolean, Object> pair) {
        // The base-class handling runs before the view is given any wallets.
        super.handleResult(pair);
        // Only the payload type is checked here, not pair.first. A failed call carries a String,
        // so showWallets still runs only for a real FisdomInvestmentResponse.
        if (pair.second instanceof prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentResponse) {
            this.listener.showWallets((prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentResponse) pair.second);
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return callService();
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((Pair<Boolean, Object>) obj);
    }
}
