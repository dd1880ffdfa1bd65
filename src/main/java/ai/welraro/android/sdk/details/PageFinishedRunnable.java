package ai.welraro.android.sdk.details;

import android.view.View;

/**
 * The menu's web page has drawn: it shows in place of the progress.
 */
class PageFinishedRunnable implements Runnable {

    private final RestaurantDetailActivity activity;

    PageFinishedRunnable(RestaurantDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgress();
        activity.menuWebView.setVisibility(View.VISIBLE);
    }
}
