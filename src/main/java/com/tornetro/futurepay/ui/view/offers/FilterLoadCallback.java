package com.tornetro.futurepay.ui.view.offers;

import com.tornetro.futurepay.db.Loader;
import com.tornetro.futurepay.db.entity.BannerFormatEntity;

import java.util.List;

/** Reads the banner formats the app keeps, and hands them to the filter screen's list. */
final class FilterLoadCallback implements Loader<List<BannerFormatEntity>> {
    private final OffersFilterFragment fragment;

    FilterLoadCallback(OffersFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<BannerFormatEntity> load() {
        return fragment.database.getBannerFormatDao().getAll();
    }

    @Override
    public void onLoaded(List<BannerFormatEntity> formats) {
        fragment.filtersLiveData.setValue(fragment.toBannerFormats(formats));
    }
}
