package com.tornetro.futurepay.ui.view.offers;

import androidx.lifecycle.Observer;

import com.tornetro.futurepay.dto.BannerItem;

import java.util.List;

/** Follows the offers as they load: once they arrive, the screen's progress goes. */
final class OffersObserver implements Observer<List<BannerItem>> {
    private final OffersView view;

    OffersObserver(OffersView view) {
        this.view = view;
    }

    @Override
    public void onChanged(List<BannerItem> banners) {
        view.showProgress(false);
    }
}
