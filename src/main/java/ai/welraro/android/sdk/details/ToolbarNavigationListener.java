package ai.welraro.android.sdk.details;

import android.view.View;

/**
 * The toolbar's up arrow leaves the restaurant, as Back does.
 */
class ToolbarNavigationListener implements View.OnClickListener {

    private final RestaurantDetailActivity activity;

    ToolbarNavigationListener(RestaurantDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
