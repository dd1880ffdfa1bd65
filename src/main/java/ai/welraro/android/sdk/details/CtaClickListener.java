/*
 * Records a tap on the card's call to action through the activity's CTA analytics, with the card's
 * title, its carousel position and the business name, then hands the payload and that name to the
 * presenter.
 */
package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.data.api.hsl.ShoppingDefaultPayload;

import android.view.View;

/**
 * The card's call to action: counted, then carried out.
 */
class CtaClickListener implements View.OnClickListener {

    private final CarouselDetailActivity activity;
    private final ShoppingDefaultPayload payload;

    CtaClickListener(CarouselDetailActivity activity, ShoppingDefaultPayload payload) {
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        String businessName = activity.business.getName();
        // The tap is counted first because the presenter may end the screen through
        // finishWithResult.
        activity.sendCtaAnalytics(payload.getTitle(), activity.carouselPosition, businessName);
        activity.presenter.onCtaClicked(payload, businessName);
    }
}
