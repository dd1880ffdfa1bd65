/*
 * Holds the silent actions carried in a smart action's data.
 */
package ai.welraro.android.sdk.data.api.model.silent;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionData;
import ai.welraro.android.sdk.data.api.hsl.SilentAction;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The actions of a silent smart action.
 */
@Keep
public class SilentData implements BaseSmartActionData {

    /**
     * The list is read from the key "silent_actions". It stays null when that key is absent, so
     * callers of the getter must allow for null.
     */
    @SerializedName("silent_actions")
    private List<SilentAction> silentActions;

    public List<SilentAction> getSilentActions() {
        return silentActions;
    }
}
