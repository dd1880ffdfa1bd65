/*
 * Base payload plus a url string. LinkPayload extends it, and subclasses write and read their own
 * fields after the url.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class UrlBasedPayload extends BasePayload {

    String url;

    public String getUrl() {
        return url;
    }

    public UrlBasedPayload() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
    }

    /**
     * Package-private constructor that forwards id and type to BasePayload before it sets url.
     */
    UrlBasedPayload(String url, String id, String type) {
        super(id, type);
        this.url = url;
    }

    protected UrlBasedPayload(Parcel in) {
        super(in);
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UrlBasedPayload> CREATOR = new UrlBasedPayloadCreator();
}
