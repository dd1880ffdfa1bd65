/*
 * Carries a region's internal id, id, notification message and match range to the host, and is
 * Parcelable so it can travel in intents and bundles. The public constructor copies these values
 * from a Region, and the private one takes them directly; the parcel reader uses the private one
 * too. writeToParcel and createFromParcel must keep the same field order.
 */
package com.calravik.retail.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.calravik.retail.android.internal.model.Region;

/** A notification of a region near the user, as the host receives it in a list. */
public final class FilterableNotification implements Parcelable {
    private final int internalId;
    private final String id;
    private final String message;
    private final int matchRange;

    public FilterableNotification(Region region, int matchRange) {
        // The message is the value under "message" in the region's notification map.
        this(region.internalId, region.getId(), region.notification.get("message"), matchRange);
    }

    private FilterableNotification(int internalId, String id, String message, int matchRange) {
        this.internalId = internalId;
        this.id = id;
        this.message = message;
        this.matchRange = matchRange;
    }

    public int getInternalId() {
        return internalId;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getMatchRange() {
        return matchRange;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written in the order internalId, id, message, matchRange; createFromParcel reads them
        // back in exactly this order.
        out.writeInt(internalId);
        out.writeString(id);
        out.writeString(message);
        out.writeInt(matchRange);
    }

    public static final Creator<FilterableNotification> CREATOR = new Creator<FilterableNotification>() {
        @Override
        public FilterableNotification createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads run in the order they were
            // written and fill the private constructor's parameters in place.
            return new FilterableNotification(in.readInt(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public FilterableNotification[] newArray(int size) {
            return new FilterableNotification[size];
        }
    };
}
