/*
 * Click listener that hands its inbox activity to the router to show all offers; the clicked view
 * itself plays no part.
 */
package ai.welraro.android.sdk.inbox;

import ai.welraro.android.sdk.Router;

import android.view.View;

/**
 * The inbox menu's offers item: opens all offers.
 */
class OffersMenuClickListener implements View.OnClickListener {

    private final DefaultInboxActivity activity;

    OffersMenuClickListener(DefaultInboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Router.showAllOffers(activity);
    }
}
