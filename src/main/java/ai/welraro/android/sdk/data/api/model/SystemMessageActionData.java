/*
 * Smart-action data for a system message, carrying an event name and a payload with the agent's
 * name and profile image, filled by Gson and exposed through getters.
 */
package ai.welraro.android.sdk.data.api.model;

import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionData;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SystemMessageActionData implements BaseSmartActionData {

  @SerializedName("event_name")
  private String eventName;
  private SystemMessagePayload payload;

  public String getEventName() {
    return eventName;
  }

  public SystemMessagePayload getPayload() {
    return payload;
  }
}
