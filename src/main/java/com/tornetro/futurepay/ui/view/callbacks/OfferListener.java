package com.tornetro.futurepay.ui.view.callbacks;

/**
 * Told when an offer banner is picked, and when the banner row appears or goes.
 */
public interface OfferListener {
    void onOfferSelected(String srcUrl);

    void onBannerStateChanged(boolean isPresent);
}
