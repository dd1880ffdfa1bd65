/*
 * Holds the card the screen shows and drives the view. A card comes either directly through
 * loadPayload or from loadPayback, which fetches it by url and passes the result to loadPayload.
 * Sharing uses the card kept by loadPayload. A call to action aimed at the device or app settings
 * opens them and leaves the screen open. Any other call to action ends the screen with the
 * action's link and title; resume clears the progress dialog when the user comes back.
 */
package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.data.api.WelraroApiService;
import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.hsl.ShoppingDefaultPayload;
import ai.welraro.android.sdk.sync.SyncManager;

import android.text.TextUtils;

/**
 * Shows the card it is given, or the one its url gives; its call to action opens the device's
 * settings when it names them, and otherwise goes back to the chat with the action's link.
 */
class LinkPaybackPresenterImpl implements LinkPaybackPresenter {

    private final View view;
    /**
     * Set only by loadPayload with a non-null card; until then getShareText returns an empty
     * string.
     */
    private ShoppingDefaultPayload payload;

    LinkPaybackPresenterImpl(View view) {
        this.view = view;
    }

    @Override
    public void loadPayload(ShoppingDefaultPayload payload) {
        // A null card, such as a fetch with no body, leaves both the view and the kept card as
        // they were.
        if (payload != null) {
            this.payload = payload;
            view.bindPayload(payload);
            view.showContent();
        }
    }

    @Override
    public void loadPayback(String userId, int businessId, String actionUrl) {
        // Without a url there is nothing to fetch, and the progress is not shown.
        if (actionUrl == null) {
            return;
        }
        view.showProgress();
        // SyncManager runs the fetch, and the response body is handed to loadPayload as the
        // result.
        SyncManager.execute(() -> ApiServiceFactory.create(WelraroApiService.class)
                .getCarouselItem(actionUrl, userId, businessId).execute().body(), this::loadPayload);
    }

    @Override
    public void resume() {
        // Back from the settings the card opened.
        view.hideProgressDialog();
    }

    @Override
    public String getShareText() {
        if (payload == null) {
            return "";
        }
        // The message is used when it has text, and the title otherwise; a card whose message is
        // "" shares its title.
        return !TextUtils.isEmpty(payload.getMessage()) ? payload.getMessage() : payload.getTitle();
    }

    @Override
    public void onCtaClicked(ShoppingDefaultPayload payload, String businessName) {
        // Only the first actionable decides what the tap does.
        Actionable actionable = payload.getActionables().get(0);
        if (actionable.getUri() == Actionable.Uri.ANDROID_SETTINGS || actionable.getUri() == Actionable.Uri.APP_SETTINGS) {
            // The opening notice is shown before settings are launched; resume hides it on return.
            view.showOpeningSettings();
            view.openSettings();
            return;
        }
        // An actionable with no payload gives a null link.
        String link = actionable.getPayload() != null ? actionable.getPayload().getLink() : null;
        // The card's own CTA text wins over the actionable's text when it is non-empty.
        String title = !TextUtils.isEmpty(payload.getCta()) ? payload.getCta() : actionable.getActionableText();
        view.finishWithResult(link, title, businessName);
    }
}
