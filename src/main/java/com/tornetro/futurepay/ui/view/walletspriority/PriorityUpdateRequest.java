/*
 * Holds a message callback and two fixed values given at construction. Each execute call starts a
 * new SubscriptionRequestTask that carries those values together with the per-call wallet and
 * priority strings, and reports the PriorityResponse to the listener passed in.
 */
package com.tornetro.futurepay.ui.view.walletspriority;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.rpc.SubscriptionRequestTask;

public class PriorityUpdateRequest {
    private final MessageCallback loadingView;
    private final String walletId;
    private final int priorityFlag;

    public PriorityUpdateRequest(MessageCallback loadingView, String walletId, int priorityFlag) {
        this.loadingView = loadingView;
        this.walletId = walletId;
        this.priorityFlag = priorityFlag;
    }

    public void execute(ResponseListener<prepaid.setpriority.SetPriorityProto.PriorityResponse> callbacks, String wallet, String priority) {
        new SubscriptionRequestTask(loadingView, callbacks, walletId, priorityFlag, wallet, priority)
                .execute();
    }
}
