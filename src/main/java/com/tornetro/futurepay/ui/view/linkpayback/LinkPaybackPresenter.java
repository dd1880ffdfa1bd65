/*
 * Builds its own LinkDelinkPaybackApi on the given callback and asks it to link the customer's own
 * card. The linked result goes to the view, and refusals go to the callback.
 */
package com.tornetro.futurepay.ui.view.linkpayback;

import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.network.LinkDelinkPaybackApi;

/** Links the Payback card of the customer's own mobile number. */
public class LinkPaybackPresenter {
    private final CustomerDetails customer;
    private final LinkPaybackView view;
    private final LinkDelinkPaybackApi api;

    public LinkPaybackPresenter(CustomerDetails customer, LinkPaybackView view, LinkDelinkPaybackApi.LinkDelinkPaybackCallback callback) {
        this.customer = customer;
        this.view = view;
        this.api = new LinkDelinkPaybackApi(callback);
    }

    public void linkCard() {
        // Passing null for both mobile and PIN selects the customer's stored number, and
        // onLinkSuccess receives the back end's "linked" value.
        api.link(customer, null, null, false, view::onLinkSuccess);
    }
}
