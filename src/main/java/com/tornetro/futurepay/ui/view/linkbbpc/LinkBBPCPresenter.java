/*
 * Creates one CardDelinkTask for each link request, using the customer id and token read once at
 * construction. The task's busy and message callbacks go to the LinkView, and its completion goes
 * to the listener.
 */
package com.tornetro.futurepay.ui.view.linkbbpc;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.rpc.CardDelinkTask;

public class LinkBBPCPresenter {
    /**
     * Holds the customer id from CustomerDetails, captured once so later requests use the same
     * customer.
     */
    private final int count;
    private final String token;
    private final BBPCLinkContract.LinkView view;
    private final CardDelinkTask.BbpcLinkListener listener;
    public LinkBBPCPresenter(CustomerDetails customerDetails, BBPCLinkContract.LinkView view, CardDelinkTask.BbpcLinkListener listener) {
        this.count = customerDetails.getCustomerId();
        this.token = customerDetails.getCustomerToken();
        this.view = view;
        this.listener = listener;
    }

    public void linkCard(String cardNumber) {
        // A new callback adapter and task are made on every call. The two trailing flags are the
        // same for every request from this presenter.
        CardDelinkTask task = new CardDelinkTask(new MessageCallback() {
            @Override
            public void showMessage(String message) {
                view.showMessage(message);
            }

            @Override
            public void setBusy(boolean busy) {
                view.showProgress(busy);
            }
        }, listener, count, token, cardNumber, true, false);
        // Starts the task right away, with no check for a request already in progress.
        task.execute();
    }
}
