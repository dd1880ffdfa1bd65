/*
 * Smart-action data for a text message, filled by Gson: a raw analytics map, one small actionable,
 * and a list of quick-reply actionables, each null when absent.
 */
package ai.welraro.android.sdk.data.api.model;

import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionData;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

@Keep
public class TextSmartActionData implements BaseSmartActionData {

  /**
   * Values keep whatever types Gson gives untyped JSON, so callers must check each value's type
   * before casting.
   */
  private Map<String, Object> analytics;

  @SerializedName("mini_actionable") private Actionable miniActionable;
  @SerializedName("quick_replies") private List<Actionable> quickReplies;

  public Map<String, Object> getAnalytics() {
    return analytics;
  }

  public Actionable getMiniActionable() {
    return miniActionable;
  }

  public List<Actionable> getQuickRepliesList() {
    return quickReplies;
  }
}
