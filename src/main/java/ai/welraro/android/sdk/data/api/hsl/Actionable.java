/*
 * Models one action attached to a message: its ActionType, its target Uri, label text, a default
 * flag, whether location is needed, and a BasePayload whose concrete subclass depends on the
 * action. BaseDeserializer, in the same package, fills the package-private fields from JSON. As a
 * Parcelable, the class stores its enums by ordinal.
 */
package ai.welraro.android.sdk.data.api.hsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class Actionable implements Parcelable {

    /**
     * Kept as the raw JSON integer. isDefault treats only 1 as true, so both 0 and 2 read as not
     * default.
     */
    int is_default;

    Uri uri;

    ActionType type;

    BasePayload payload;

    String actionable_text;

    boolean location_required;

    /**
     * Leaves every field at its default for the deserializer to fill.
     */
    protected Actionable() {
    }

    public String getActionableText() {
        return actionable_text;
    }

    public BasePayload getPayload() {
        return payload;
    }

    public ActionType getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isDefault() {
        return is_default == 1;
    }

    public boolean isLocationRequired() {
        return location_required;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(is_default);
        // Enums travel as ordinals, with -1 for null, and the reader rebuilds them by position in
        // values(). Writer and reader must see the same constant order; appending new constants
        // keeps existing ordinals.
        out.writeInt(uri == null ? -1 : uri.ordinal());
        out.writeInt(type != null ? type.ordinal() : -1);
        out.writeParcelable(payload, flags);
        out.writeString(actionable_text);
        out.writeByte(location_required ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the order writeToParcel writes: is_default, uri, type, payload, text, then the
     * location flag as a byte.
     */
    protected Actionable(Parcel in) {
        is_default = in.readInt();
        int tmpUri = in.readInt();
        uri = tmpUri == -1 ? null : Uri.values()[tmpUri];

        int tmpType = in.readInt();
        type = tmpType == -1 ? null : ActionType.values()[tmpType];

        // The payload comes back as whatever Parcelable subclass was written, with BasePayload's
        // class loader used to resolve its class.
        payload = in.readParcelable(BasePayload.class.getClassLoader());
        actionable_text = in.readString();
        location_required = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Actionable> CREATOR = new ActionableCreator();

    /**
     * Constant names are matched against the JSON strings when parsed, and their order fixes the
     * parcel ordinals.
     */
    @Keep
    public enum ActionType {
        APP_ACTION,
        MESSAGE_BAR,
        TEXT_ONLY,
        FORM_SHOW,
        SHARE_RECEIPT,
        TAB_LIST_TEXT_ONLY,
        APP_FEEDBACK,
        SHARE,
    }

    @Keep
    public enum Uri {
        CAROUSEL_DETAIL,
        GALLERY_PICKER,
        SHOPPING_DETAIL,
        SEND_LOCATION,
        SHOPPING_CHECKOUT,
        SELF_SERVE_RECHARGE,
        LAUNCH_CHANNEL,
        CAROUSEL_DEFAULT,
        APP_AUTHENTICATE,
        RECHARGE,
        ELECTRICITY,
        DTH,
        PROFILE,
        WALLET,
        WALLET_HISTORY,
        TRANSACTION_HISTORY,
        REFERRAL,
        SAVED_ADDRESSES,
        CALL,
        LINK,
        SEND_MULTIPLE_LOCATIONS,
        ANDROID_SETTINGS,
        AUTO_START_SETTINGS,
        SELF_SERVE_WEB,
        APP_SETTINGS,
        BATTERY_OPTIMIZATION_PERMISSION,
        OFFERS,
        VERIFY_NUMBER,
        LAUNCH_CHANNEL_WITH_BOT,
    }
}
