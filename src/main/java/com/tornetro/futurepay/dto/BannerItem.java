/*
 * Holds one displayable banner or offer, and sorts banners by priority through compareTo. The
 * fourteen-argument constructor stamps each instance with a number from a static counter shared by
 * all instances. The Parcel path restores a subset of fields in the fixed order that writeToParcel
 * writes them. Several getters expose fields under other names, such as getOfferName for title and
 * getShareLink for extra.
 */
package com.tornetro.futurepay.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class BannerItem implements Parcelable, Comparable {
    /**
     * Advanced once per call to the fourteen-argument constructor, so those objects get ids 0, 1,
     * 2 and so on within a process, restarting from 0 when the process restarts.
     */
    private static int idCounter;

    private int position;
    private String title;
    private int priority;
    private String subtitle;
    private String imageUrl;
    private String linkUrl;
    private String actionLabel;
    private String startDate;
    private String endDate;
    private String typeCode;
    private String kind;

    /**
     * Public and mutable; getOfferId returns it.
     */
    public long id;

    private String code;

    private String footer;
    private String footerLink;

    private float scale;

    private String badge;
    private String badgeColor;
    private String label;

    private boolean enabled;
    private boolean selected;

    private String extra;


    /**
     * Assigns id from idCounter before incrementing, so the first object gets 0. footer,
     * footerLink, scale, badge, badgeColor, label and selected are not parameters here and keep
     * their defaults.
     */
    public BannerItem(int position, String title, int priority, String subtitle, String imageUrl, String linkUrl, String actionLabel, String startDate, String endDate, String typeCode, String kind, boolean enabled, String code, String extra) {
        this.kind = kind;
        this.code = code;
        this.extra = extra;
        this.id = idCounter++;
        this.position = position;
        this.title = title;
        this.priority = priority;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.actionLabel = actionLabel;
        this.startDate = startDate;
        this.endDate = endDate;
        this.typeCode = typeCode;
        this.enabled = enabled;
    }

    /**
     * Fills only subtitle, imageUrl, actionLabel and label, and the link argument is stored as
     * actionLabel, so getActionLabel returns it. This constructor leaves id at 0 and does not
     * advance idCounter.
     */
    public BannerItem(String subtitle, String imageUrl, String link, String label) {
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.actionLabel = link;
        this.label = label;
    }

    private int getPriority() {
        return priority;
    }

    public int getPosition() {
        return position;
    }


    /**
     * Returns this priority minus the other's, so 2 against 5 gives -3 and lower priority values
     * sort first.
     */
    public int compareByPriority(final BannerItem otherBanner) {
        return this.getPriority() - otherBanner.getPriority();
    }

    public String getShareLink() {
        return extra;
    }

    public boolean isCouponCode() {
        // True for any non-empty code, and false when code is null or has length 0.
        return code != null && !code.isEmpty();
    }

    /**
     * Changing priority does not reorder any list the item is already in, so callers must sort
     * again.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getOfferId() {
        return id;
    }

    public String getOfferName() {
        return title;
    }

    public String getOfferFormat() {
        return typeCode;
    }

    public String getOfferDetailUrl() {
        return linkUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    @Override
    public int compareTo(Object obj) {
        return this.compareByPriority((BannerItem) obj);
    }

    public String getStartDate() {
        return startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the format that BannerItem(Parcel) reads back. startDate, endDate,
        // id, label and selected are not written, so a restored item has null dates, id 0, a null
        // label and selected false.
        parcel.writeInt(position);
        parcel.writeString(title);
        parcel.writeInt(priority);
        parcel.writeString(subtitle);
        parcel.writeString(imageUrl);
        parcel.writeString(linkUrl);
        parcel.writeString(actionLabel);
        parcel.writeString(typeCode);
        parcel.writeString(kind);
        // The boolean is stored as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        parcel.writeByte((byte) (enabled ? 1 : 0)    );
        parcel.writeString(code);
        parcel.writeString(footer);
        parcel.writeString(footerLink);
        parcel.writeFloat(scale);
        parcel.writeString(badge);
        parcel.writeString(badgeColor);
        parcel.writeString(extra);
    }

    public static final Parcelable.Creator<BannerItem> CREATOR = new Parcelable.Creator() {
        @Override
        public BannerItem createFromParcel(Parcel source) {
            return new BannerItem(source);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };

    // Reads the fields in the order writeToParcel writes them
    public BannerItem(Parcel parcel) {
        position = parcel.readInt();
        title = parcel.readString();
        priority = parcel.readInt();
        subtitle = parcel.readString();
        imageUrl = parcel.readString();
        linkUrl = parcel.readString();
        actionLabel = parcel.readString();
        typeCode = parcel.readString();
        kind = parcel.readString();
        enabled = parcel.readByte() != 0;
        code = parcel.readString();
        footer = parcel.readString();
        footerLink = parcel.readString();
        scale = parcel.readFloat();
        badge = parcel.readString();
        badgeColor = parcel.readString();
        extra = parcel.readString();
    }

}
