/*
 * Agent name and profile image for a system message, read from JSON by Gson and passed between
 * Android components as a Parcelable through CREATOR.
 */
package ai.welraro.android.sdk.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SystemMessagePayload implements Parcelable {

  @SerializedName("profile_image")
  private String profileImageUrl;

  @SerializedName("agent_name")
  private String agentName;

  public String getAgentName() {
    return agentName;
  }

  public String getProfileImageUrl() {
    return profileImageUrl;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order, image URL then agent name, must match the read order in the Parcel
   * constructor, or the two values come back swapped.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.profileImageUrl);
    dest.writeString(this.agentName);
  }

  protected SystemMessagePayload(Parcel in) {
    this.profileImageUrl = in.readString();
    this.agentName = in.readString();
  }

  public static final Parcelable.Creator<SystemMessagePayload> CREATOR = new SystemMessagePayloadCreator();
}
