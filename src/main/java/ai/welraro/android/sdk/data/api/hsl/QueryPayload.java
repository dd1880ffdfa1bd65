/*
 * Id-based payload that carries a url and a uri string, plus two public string constants for
 * carousel detail types. Its only constructor is the protected Parcel constructor.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class QueryPayload extends IdBasedPayload {

    public static final String CAROUSEL_DETAIL = "CAROUSEL_DETAIL";
    public static final String CAROUSEL_URL_DETAIL = "CAROUSEL_URL_DETAIL";

    /**
     * These have no SerializedName, so Gson maps them from JSON keys named url and uri.
     */
    private String url;
    private String uri;

    protected QueryPayload(Parcel in) {
        super(in);
        // Reads url and then uri after the superclass fields, which is the order writeToParcel
        // writes them.
        url = in.readString();
        uri = in.readString();
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QueryPayload> CREATOR = new QueryPayloadCreator();
}
