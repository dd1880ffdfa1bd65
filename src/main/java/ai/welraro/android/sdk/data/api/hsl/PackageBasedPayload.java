/*
 * Payload that names a package and a callback link. Gson reads them from package_name and
 * callback_link, and they are parcelled after the base fields. The read order in the Parcel
 * constructor must match the write order.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PackageBasedPayload extends BasePayload {

    @SerializedName("package_name")
    String packageName;

    @SerializedName("callback_link")
    String callbackLink;

    public PackageBasedPayload() {

    }

    public String getCallbackLink() {
        return callbackLink;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the package name and then the callback link. The Parcel constructor reads them
        // back in this order, so swapping one side would exchange the two values.
        super.writeToParcel(dest, flags);
        dest.writeString(this.packageName);
        dest.writeString(this.callbackLink);
    }

    /**
     * Argument order matters: packageName and callbackLink come before id and type, and only id
     * and type are passed on to the base constructor.
     */
    PackageBasedPayload(String packageName, String callbackLink, String id, String type) {
        super(id, type);
        this.packageName = packageName;
        this.callbackLink = callbackLink;
    }

    protected PackageBasedPayload(Parcel in) {
        super(in);
        this.packageName = in.readString();
        this.callbackLink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PackageBasedPayload> CREATOR = new PackageBasedPayloadCreator();
}
