/*
 * Fills the restaurant screen from a carousel payload. loadDetails shows the progress, then uses
 * the given payload, or fetches one by url for this user and business. It shows an error when
 * neither is there or the fetch returns nothing. show then lays out the header, the description
 * and the menu, and the order bar when the payload has actionables.
 */
package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.data.api.WelraroApiService;
import ai.welraro.android.sdk.data.api.hsl.CarouselPayload;
import ai.welraro.android.sdk.sync.SyncManager;

import android.text.TextUtils;

/**
 * Shows a restaurant from its carousel card, or fetches it from the card's url: its menu as
 * pages of images, or as a web page when it has a menu url; the order bar shows when the card
 * takes an order.
 */
class RestaurantDetailPresenter implements RestaurantDetailContract {

    private final ViewCallbacks view;
    private final String userId;
    private final int businessId;

    RestaurantDetailPresenter(ViewCallbacks view, String userId, int businessId) {
        this.view = view;
        this.userId = userId;
        this.businessId = businessId;
    }

    @Override
    public void loadDetails(CarouselPayload payload, String url, int restaurantId) {
        // The progress shows before any branch; every path except a menu web page ends in
        // hideProgress or an error.
        view.showProgress();
        // A payload given directly wins; the url is only fetched when it is null.
        if (payload != null) {
            show(payload);
        } else if (url != null) {
            SyncManager.execute(() -> ApiServiceFactory.create(WelraroApiService.class)
                    .getRestaurant(url, restaurantId, userId, businessId).execute().body(), restaurant -> {
                // A fetch with no body counts as failed and shows the same error as having no url.
                if (restaurant != null) {
                    show(restaurant);
                } else {
                    view.showError("The restaurant can't be shown");
                }
            });
        } else {
            view.showError("The restaurant can't be shown");
        }
    }

    private void show(CarouselPayload restaurant) {
        view.showHeader(restaurant.getTitle(), restaurant.getSubTitle());
        // An empty or null description leaves the description untouched.
        if (!TextUtils.isEmpty(restaurant.getDescription())) {
            view.showDescription(restaurant.getDescription());
        }
        if (!TextUtils.isEmpty(restaurant.getMenuUrl())) {
            // A menu url wins over images. hideProgress is not called on this path, so the
            // progress stays until the view deals with it.
            view.showMenuWebPage(restaurant.getMenuUrl());
        } else {
            if (restaurant.getImages() != null && !restaurant.getImages().isEmpty()) {
                view.showMenuPages(restaurant.getImages());
                // With three images the carousel is manual; with exactly one, navigation is made
                // visible instead. A null or empty image list shows no menu pages, though the
                // progress is still hidden.
                if (restaurant.getImages().size() > 1) {
                    view.showManualCarousel();
                } else {
                    view.setNavigationVisible(true);
                }
            }
            view.hideProgress();
        }
        // The order hint is the first actionable's text; with no actionables the order bar is not
        // shown.
        if (restaurant.getActionables() != null && !restaurant.getActionables().isEmpty()) {
            view.showOrderHint(restaurant.getActionables().get(0).getActionableText());
            view.showOrderBar();
        }
    }
}
