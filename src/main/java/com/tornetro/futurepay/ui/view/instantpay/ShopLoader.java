/*
 * Starts an ApiCallByIdTask for the given customer id, handing it the message handler and a
 * listener for the server-time response. Each call to load builds and runs a new task.
 */
package com.tornetro.futurepay.ui.view.instantpay;

import com.tornetro.futurepay.callback.FailableResponseListener;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.rpc.ApiCallByIdTask;

public class ShopLoader {
    private final MessageCallback walletHandler;
    private final int customerId;

    public ShopLoader(MessageCallback walletHandler, int customerId) {
        this.walletHandler = walletHandler;
        this.customerId = customerId;
    }

    public void load(FailableResponseListener<customers.getservertime.GetServerTimeProto.GetServerTimeResponse> checkServerTime) {
        new ApiCallByIdTask(walletHandler, checkServerTime, customerId).execute();
    }
}
