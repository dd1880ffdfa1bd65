/*
 * Holds a non-UI action as a type string and a raw Gson JsonObject of data. Two constants name the
 * reminder and app-shortcut types.
 */
package ai.welraro.android.sdk.data.api.hsl;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class SilentAction {
    public static final String TYPE_REMINDERS = "NON_UI_REMINDERS";
    public static final String TYPE_APP_SHORTCUT = "APP_SHORTCUT";

    /**
     * Has source retention and no members, so it exists only at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    public @interface SilentActionType{

    }

    public JsonObject getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    /**
     * Kept as an untyped JsonObject, so callers parse it according to type.
     */
    JsonObject data;
    String type;
}
