package ai.welraro.android.sdk.banner;

import ai.welraro.android.sdk.AnalyticsManager;
import ai.welraro.android.sdk.Router;
import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.hsl.MessageBasedPayload;
import ai.welraro.android.sdk.data.api.model.banner.BannerItem;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * A tapped banner or offer: reported with the screen it was on, then its business's chat opens,
 * with the banner's message when it carries one.
 */
public class BannerClickHandler {

    private final String screenName;

    public BannerClickHandler(String screenName) {
        this.screenName = screenName;
    }

    public void handleBannerClick(Activity activity, BannerItem banner, String intentActionName) {
        Map<String, Object> event = new HashMap<>();
        event.put("Banner_Name", banner.getBannerName());
        event.put("Banner_Type", intentActionName);
        AnalyticsManager.sendEvent(screenName, event);
        Actionable actionable = banner.getActionables();
        String message = actionable != null && actionable.getPayload() instanceof MessageBasedPayload
                ? ((MessageBasedPayload) actionable.getPayload()).getMessage() : null;
        Router.launchChannelWithMesssage(activity, banner.getViaName(), message, screenName);
    }
}
