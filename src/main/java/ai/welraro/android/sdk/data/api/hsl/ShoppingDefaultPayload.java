/*
 * Carousel payload extended with price, call-to-action and message strings. These are parcelled
 * after the carousel fields, always in the order price, cta, message.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ShoppingDefaultPayload extends CarouselPayload implements Parcelable {

    /**
     * None of these has a SerializedName, so Gson maps them from JSON keys named price, cta and
     * message.
     */
    private String price;
    private String cta;
    private String message;

    /**
     * super(in) must consume the carousel fields first. After that this reads price, cta and
     * message to mirror writeToParcel.
     */
    protected ShoppingDefaultPayload(Parcel in) {
        super(in);
        price = in.readString();
        cta = in.readString();
        message = in.readString();
    }

    public String getCta() {
        return cta;
    }

    public String getMessage() {
        return message;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(price);
        dest.writeString(cta);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ShoppingDefaultPayload> CREATOR = new ShoppingDefaultPayloadCreator();
}
