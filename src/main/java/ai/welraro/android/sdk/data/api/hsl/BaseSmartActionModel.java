/*
 * Generic smart action message: its SmartActionType, data of type T, text, raw silent actions and
 * a flag that turns off the alert notification.
 */
package ai.welraro.android.sdk.data.api.hsl;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BaseSmartActionModel<T extends BaseSmartActionData> {

    SmartActionType type;
    T data;
    String text;

    /**
     * Kept as an unparsed JsonArray, so the caller interprets each silent action.
     */
    @SerializedName("silent_actions")
    com.google.gson.JsonArray silentActions;

    @SerializedName("disable_alert_notification")
    boolean notificationDisabled;

    public T getData() {
        return data;
    }

    public com.google.gson.JsonArray getSilentActions() {
        return silentActions;
    }

    public String getText() {
        return text;
    }

    public SmartActionType getType() {
        return type;
    }

    public boolean isNotificationDisabled() {
        return notificationDisabled;
    }

    @Keep
    public enum SmartActionType {
        CAROUSEL,
        BUTTON,
        RECEIPT,
        TAB_LIST,
        BANNERS,
        TEXT,
        SILENT,
        SYSTEM,
    }
}
