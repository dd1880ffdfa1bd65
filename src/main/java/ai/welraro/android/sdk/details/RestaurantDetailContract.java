package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.data.api.hsl.CarouselPayload;

import java.util.List;

/**
 * A restaurant's details: its name, description and menu, and the order the user types.
 */
interface RestaurantDetailContract {

    /** The restaurant screen. */
    interface ViewCallbacks {

        void showProgress();

        void hideProgress();

        void showError(String message);

        void showHeader(String title, String subTitle);

        void showDescription(String description);

        void showMenuPages(List<String> urls);

        void showMenuWebPage(String url);

        void showManualCarousel();

        void setNavigationVisible(boolean visible);

        void updatePagerIndicator();

        void showOrderHint(String hint);

        void showOrderBar();
    }

    /** Shows the payload's restaurant, or the one the url gives when there is no payload. */
    void loadDetails(CarouselPayload payload, String url, int restaurantId);
}
