package ai.welraro.android.sdk.offers;

import ai.welraro.android.sdk.pagination.BasePaginationAdapter;

/**
 * A tapped offer: handled as a tapped banner, on the offers screen.
 */
class OffersItemListener implements BasePaginationAdapter.BasePaginationAdapterListener {

    private final OffersActivity activity;

    OffersItemListener(OffersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int position) {
        activity.screenTracker.handleBannerClick(activity, activity.adapter.getItemAtPosition(position), "Offer");
    }
}
