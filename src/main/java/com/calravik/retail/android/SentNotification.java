/*
 * Immutable record of a sent notification that crosses process boundaries as a Parcelable.
 * writeToParcel and CREATOR must keep the same field order (id, campaignId, message, dateSent), or
 * the fields are read back into the wrong slots.
 */
package com.calravik.retail.android;

import android.os.Parcel;
import android.os.Parcelable;

/** A notification the library showed for a region, as the host receives it in a list. */
public final class SentNotification implements Parcelable {
    private final String id;
    public final String campaignId;
    private final String message;
    private final long dateSent;

    public SentNotification(String id, String campaignId, String message, long dateSent) {
        this.id = id;
        this.campaignId = campaignId;
        this.message = message;
        this.dateSent = dateSent;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public long getDateSent() {
        return dateSent;
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and a long, with no file descriptors, so no content flags
        // apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Adding or reordering a field here requires the same change in createFromParcel.
        out.writeString(id);
        out.writeString(campaignId);
        out.writeString(message);
        out.writeLong(dateSent);
    }

    public static final Creator<SentNotification> CREATOR = new Creator<SentNotification>() {
        @Override
        public SentNotification createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the three readString calls return
            // id, campaignId and message in the order they were written.
            return new SentNotification(in.readString(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public SentNotification[] newArray(int size) {
            return new SentNotification[size];
        }
    };
}
