/*
 * Message-based payload for a text-only tabbed list. It adds an expired message and a price flag
 * that starts as true. Parcel writes append both values after the base fields, with the flag
 * stored as one byte, and the Parcel constructor reads them back in the same order.
 */
package ai.welraro.android.sdk.data.api.model.tabbedList;

import ai.welraro.android.sdk.data.api.hsl.MessageBasedPayload;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class TabbedListTextOnlyPayload extends MessageBasedPayload {

    public static final Parcelable.Creator<TabbedListTextOnlyPayload> CREATOR = new TabbedListTextOnlyPayloadCreator();

    private String expired_message;

    private boolean price_enabled = true;

    /**
     * Gson builds the payload through this constructor, so the default above holds for JSON that
     * leaves the flag out.
     */
    TabbedListTextOnlyPayload() {
    }

    protected TabbedListTextOnlyPayload(Parcel in) {
        super(in);
        this.expired_message = in.readString();
        // Any nonzero byte reads as true, but writeToParcel only ever writes 1 or 0.
        this.price_enabled = in.readByte() != 0;
    }

    public String getExpiredMessage() {
        return expired_message;
    }

    public boolean isPriceEnabled() {
        return price_enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.expired_message);
        dest.writeByte(this.price_enabled ? (byte) 1 : (byte) 0);
    }
}
