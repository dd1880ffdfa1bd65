/*
 * Message payload that adds an image URL, taken from the JSON key image, and a show_share_option
 * flag. Both are parcelled after the message.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SharePayload extends MessageBasedPayload {

    @SerializedName("image")
    private String imageUrl;

    @SerializedName("show_share_option")
    private boolean showShareOption;

    protected SharePayload(Parcel in) {
        super(in);
        imageUrl = in.readString();
        // The flag is sent as one byte of 1 or 0, and any non-zero byte reads back as true.
        showShareOption = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Delegates to MessageBasedPayload, which returns 0.
        return super.describeContents();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isShowShareOption() {
        return showShareOption;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imageUrl);
        dest.writeByte((byte) (showShareOption ? 1 : 0));
    }

    public SharePayload() {
    }

    public static final Parcelable.Creator<SharePayload> CREATOR = new SharePayloadCreator();
}
