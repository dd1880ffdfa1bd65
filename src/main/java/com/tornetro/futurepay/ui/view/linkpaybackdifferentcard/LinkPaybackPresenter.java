package com.tornetro.futurepay.ui.view.linkpaybackdifferentcard;

import com.tornetro.futurepay.dto.CustomerDetails;
import com.tornetro.futurepay.network.LinkDelinkPaybackApi;

/** Links a Payback card by its mobile number and PIN, or sends the card's PIN to that number. */
public class LinkPaybackPresenter {
    private final CustomerDetails customer;
    private final PaybackCardContract view;
    private final LinkDelinkPaybackApi api;

    public LinkPaybackPresenter(CustomerDetails customer, PaybackCardContract view, LinkDelinkPaybackApi.LinkDelinkPaybackCallback callback) {
        this.customer = customer;
        this.view = view;
        this.api = new LinkDelinkPaybackApi(callback);
    }

    public void linkPayback(String pin, String mobile, boolean differentCard) {
        api.link(customer, mobile, pin, differentCard, view::onLinkResult);
    }

    public void forgotPin(String mobile) {
        api.forgotPin(customer, mobile);
    }
}
