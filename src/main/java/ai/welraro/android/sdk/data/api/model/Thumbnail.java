/*
 * Holds a single image URL for a thumbnail and passes it between Android components as a
 * Parcelable through CREATOR.
 */
package ai.welraro.android.sdk.data.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class Thumbnail implements Parcelable {

  String image;

  public String getImageUrl() {
    return image;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The one string written here is the one string the Parcel constructor reads back.
    dest.writeString(this.image);
  }

  public Thumbnail() {
  }

  protected Thumbnail(Parcel in) {
    this.image = in.readString();
  }

  public static final Parcelable.Creator<Thumbnail> CREATOR = new ThumbnailCreator();
}
