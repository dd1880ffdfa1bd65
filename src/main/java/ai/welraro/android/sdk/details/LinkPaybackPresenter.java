package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.data.api.hsl.ShoppingDefaultPayload;

/**
 * A carousel card's details: its images, price and description, and its call to action.
 */
interface LinkPaybackPresenter {

    /** The card's detail screen. */
    interface View {

        void showProgress();

        void showContent();

        void bindPayload(ShoppingDefaultPayload defaultPayload);

        void finishWithResult(String link, String ctaTitle, String businessName);

        boolean launchComponent(String packageName, String className);

        void openSettings();

        void showOpeningSettings();

        void showSettingsNotFound();

        void hideProgressDialog();
    }

    void loadPayload(ShoppingDefaultPayload payload);

    /** Fetches the card the url names for the user, when there is a url. */
    void loadPayback(String userId, int businessId, String actionUrl);

    void resume();

    String getShareText();

    /** The card's call to action was tapped. */
    void onCtaClicked(ShoppingDefaultPayload payload, String businessName);
}
