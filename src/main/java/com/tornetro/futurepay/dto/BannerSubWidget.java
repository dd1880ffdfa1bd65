/*
 * Represents one banner widget that Gson parses from JSON, that is carried between Android
 * components as a Parcelable, and that sorts by seqNumber. Beyond plain getters it derives display
 * values: a subtype label, yes/no flags from "Y" strings, and a category list from a
 * comma-separated string. getDisplayLink picks a link by priority and falls back to a detail link
 * built from a string resource. The Parcel constructor and writeToParcel share one field order,
 * with label, bannerSubType and categories last in both.
 */
package com.tornetro.futurepay.dto;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.BaseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the raw Comparable, so compareTo throws ClassCastException for anything other than
 * another BannerSubWidget.
 */
public final class BannerSubWidget implements Parcelable, BaseCallback, Comparable {

    @SerializedName(value = "id")
    private final int id;

    @SerializedName(value = "name")
    private final String name;

    @SerializedName(value = "seqnumber")
    private final int seqNumber;

    @SerializedName(value = "campaignid")
    private final String campaignId;

    @SerializedName(value = "formatid")
    private final int formatId;

    /**
     * homeLink is not final, unlike its neighbours, but nothing in this class reassigns it.
     */
    @SerializedName(value = "homelink")
    private String homeLink;

    @SerializedName(value = "offerlink")
    private final String offerLink;

    @SerializedName(value = "htmllink")
    private final String htmlLink;

    @SerializedName(value = "shareimagelink")
    private final String shareImageLink;

    @SerializedName(value = "sharelink")
    private final String shareLink;

    @SerializedName(value = "isactive")
    private final String isActive;

    @SerializedName(value = "deleted")
    private final String deleted;

    @SerializedName(value = "created_at")
    private final String createdAt;

    @SerializedName(value = "updated_at")
    private final String updatedAt;

    @SerializedName(value = "tags")
    private final String tags;

    @SerializedName(value = "couponcode")
    private final String couponCode;

    @SerializedName(value = "subtype")
    private final String subtype;

    @SerializedName(value = "type")
    private final String type;

    @SerializedName(value = "channeltype")
    private String channelType;

    @SerializedName(value = "pwalink")
    private String pwaLink;

    /**
     * label, bannerSubType and categories are not constructor parameters. Only Gson or the Parcel
     * constructor sets them.
     */
    @SerializedName(value = "label")
    private String label;

    @SerializedName(value = "aspectratio")
    private float aspectRatio;

    @SerializedName(value = "deeplink")
    private String deepLink;

    @SerializedName(value = "weblink")
    private String webLink;

    @SerializedName(value = "bannersubtype")
    private String bannerSubType;

    @SerializedName(value = "categories")
    private String categories;

    @SerializedName(value = "cta")
    private String cta;

    @SerializedName(value = "toolbartext")
    private String toolbarText;

    @SerializedName(value = "mediatype")
    private String mediaType;

    @SerializedName(value = "medialink")
    private String mediaLink;

    @SerializedName(value = "external")
    private String external;


    /**
     * Takes the same 28 values in the same order as BannerEntity's constructor, and leaves label,
     * bannerSubType and categories null.
     */
    public BannerSubWidget(int id, String name, int seqNumber, String campaignId, int formatId, String homeLink, String offerLink, String htmlLink, String shareImageLink, String shareLink, String isActive, String deleted, String createdAt, String updatedAt, String tags, String couponCode, String subtype, String type, String channelType, String pwaLink, float aspectRatio, String deepLink, String webLink, String cta, String toolbarText, String mediaType, String mediaLink, String external) {
        this.id = id;
        this.name = name;
        this.seqNumber = seqNumber;
        this.campaignId = campaignId;
        this.formatId = formatId;
        this.homeLink = homeLink;
        this.offerLink = offerLink;
        this.htmlLink = htmlLink;
        this.shareImageLink = shareImageLink;
        this.shareLink = shareLink;
        this.isActive = isActive;
        this.deleted = deleted;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.tags = tags;
        this.couponCode = couponCode;
        this.subtype = subtype;
        this.type = type;
        this.channelType = channelType;
        this.pwaLink = pwaLink;
        this.aspectRatio = aspectRatio;
        this.deepLink = deepLink;
        this.webLink = webLink;
        this.cta = cta;
        this.toolbarText = toolbarText;
        this.mediaType = mediaType;
        this.mediaLink = mediaLink;
        this.external = external;
    }


    /**
     * The field order must match writeToParcel exactly: readInt for id, seqNumber and formatId,
     * readFloat for aspectRatio, and readString for the rest. Because reads are positional, one
     * missing or reordered read shifts every later field.
     */
    protected BannerSubWidget(Parcel in) {
        id = in.readInt();
        name = in.readString();
        seqNumber = in.readInt();
        campaignId = in.readString();
        formatId = in.readInt();
        homeLink = in.readString();
        offerLink = in.readString();
        htmlLink = in.readString();
        shareImageLink = in.readString();
        shareLink = in.readString();
        isActive = in.readString();
        deleted = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        tags = in.readString();
        couponCode = in.readString();
        subtype = in.readString();
        type = in.readString();
        channelType = in.readString();
        pwaLink = in.readString();
        aspectRatio = in.readFloat();
        deepLink = in.readString();
        webLink = in.readString();
        cta = in.readString();
        toolbarText = in.readString();
        mediaType = in.readString();
        mediaLink = in.readString();
        external = in.readString();
        label = in.readString();
        bannerSubType = in.readString();
        categories = in.readString();
    }

    public String getSubtypeLabel() {
        // A null subtype returns "" before equalsIgnoreCase would be called on null.
        if (subtype == null) return "";

        String subtypeToDisplay = "";

        // The match ignores case, so "k" or "K" gives "Personalised" and "p" or "P" gives
        // "Public". Any other code keeps the empty default.
        if (this.subtype.equalsIgnoreCase("k")) {
            subtypeToDisplay = "Personalised";
        } else if (this.subtype.equalsIgnoreCase("p")) {
            subtypeToDisplay = "Public";
        }

        return subtypeToDisplay;
    }

    /**
     * Returns the difference of sequence numbers, so 10 against 4 gives 6 and this widget sorts
     * after the other.
     */
    public int compareSeqNumber(final BannerSubWidget sideMenuEntity) {
        return this.getSeqNumber() - sideMenuEntity.getSeqNumber();
    }

    public String getLabel() {
        return label;
    }

    public String getDetailLink(Application context) {
        // Formats the string resource with two arguments: the id converted to text, then htmlLink.
        // With id 12, the first argument is "12".
        return context.getString(R.string.banners_detail_link_zz_zz, String.valueOf(id), htmlLink);
    }

    public int getId() {
        return id;
    }

    public String getDisplayLink(Application context) {

        // pwaLink wins only when channelType is also non-empty. TextUtils.isEmpty treats null and
        // "" alike.
        if (!TextUtils.isEmpty(channelType) && !TextUtils.isEmpty(pwaLink)) {
            return pwaLink;
        }

        // webLink comes next, then deepLink. For a widget with no channelType, webLink "w" and
        // deepLink "d", the result is "w".
        if (!TextUtils.isEmpty(webLink)) {
            return webLink;
        }

        if (!TextUtils.isEmpty(deepLink)) {
            return deepLink;
        }

        // With none of the links set, the method falls back to the resource-based detail link.
        // Each earlier branch returns only a non-empty link.
        return getDetailLink(context);
    }

    public String getName() {
        return name;
    }

    public int getSeqNumber() {
        return seqNumber;
    }

    @Override
    public int compareTo(Object obj) {
        // Casts and then delegates, so Collections.sort orders widgets by ascending seqNumber.
        return this.compareSeqNumber((BannerSubWidget) obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getHomeLink() {
        return homeLink;
    }

    public String getHtmlLink() {
        return htmlLink;
    }

    public String getTags() {
        return tags;
    }

    public String getShareImageLink() {
        return shareImageLink;
    }

    public String getShareLink() {
        return shareLink;
    }

    public boolean hasCouponCode() {
        // True only for "Y" in either case. Null or any other value gives false.
        return couponCode != null && couponCode.equalsIgnoreCase("Y");
    }

    public String getType() {
        return type;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getPwaLink() {
        return pwaLink;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getWebLink() {
        return webLink;
    }

    public boolean isCtaEnabled() {
        // Enabled only when cta is "Y" or "y". Null, empty or other text disables it.
        return cta != null && !TextUtils.isEmpty(cta) && cta.equalsIgnoreCase("Y");
    }

    public String getToolbarText() {
        return toolbarText;
    }

    public String getMediaLink() {
        return mediaLink;
    }

    public boolean isExternal() {
        // Like hasCouponCode, this matches "Y" ignoring case, and null gives false.
        return external != null && external.equalsIgnoreCase("Y");
    }

    public boolean isVideo() {
        // Matches "video" ignoring case, so "VIDEO" counts. Null or any other media type gives
        // false.
        return mediaType != null && mediaType.equalsIgnoreCase("video");
    }

    public String getCategoriesOrEmpty() {
        // Replaces null with "", so callers can use the result without a null check.
        return categories == null ? "" : categories;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes in the order the Parcel constructor reads. The three Gson-only fields come last,
        // and a new field has to take the same position in both methods.
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(seqNumber);
        parcel.writeString(campaignId);
        parcel.writeInt(formatId);
        parcel.writeString(homeLink);
        parcel.writeString(offerLink);
        parcel.writeString(htmlLink);
        parcel.writeString(shareImageLink);
        parcel.writeString(shareLink);
        parcel.writeString(isActive);
        parcel.writeString(deleted);
        parcel.writeString(createdAt);
        parcel.writeString(updatedAt);
        parcel.writeString(tags);
        parcel.writeString(couponCode);
        parcel.writeString(subtype);
        parcel.writeString(type);
        parcel.writeString(channelType);
        parcel.writeString(pwaLink);
        parcel.writeFloat(aspectRatio);
        parcel.writeString(deepLink);
        parcel.writeString(webLink);
        parcel.writeString(cta);
        parcel.writeString(toolbarText);
        parcel.writeString(mediaType);
        parcel.writeString(mediaLink);
        parcel.writeString(external);
        parcel.writeString(label);
        parcel.writeString(bannerSubType);
        parcel.writeString(categories);
    }

    /**
     * Lets the platform rebuild single widgets and typed arrays from a Parcel through the
     * protected constructor.
     */
    public static final Creator<BannerSubWidget> CREATOR = new Creator() {
        @Override
        public BannerSubWidget createFromParcel(Parcel source) {
            return new BannerSubWidget(source);
        }

        @Override
        public BannerSubWidget[] newArray(int size) {
            return new BannerSubWidget[size];
        }
    };

    public List<String> getCategoryList() {
        if (categories != null) {
            // Splits on every comma, so "a,b,c" gives [a, b, c]. Trailing empty parts are dropped,
            // so "a,b," gives [a, b]. Spaces are kept, so "a, b" gives "a" and " b". Arrays.asList
            // returns a fixed-size list, so add or remove throws UnsupportedOperationException.
            return Arrays.asList(categories.split(","));
        } else {
            // A null categories value gives a new empty, modifiable ArrayList, unlike the
            // fixed-size list above.
            return new ArrayList<String>();
        }
    }

    public String[] getCategoryArray() {
        if (categories != null) {
            // Uses the same split as getCategoryList but returns the array itself, which is a new
            // array on each call.
            return categories.split(",");
        } else {
            return new String[]{};
        }
    }

    // 1 for category banners, 0 otherwise
    public int getCategoryFlag() {
        // A missing sub type gives 0, as switching on a null String would throw. The match is
        // case-sensitive, so "Category" gives 0.
        if (bannerSubType == null) return 0;
        switch (bannerSubType) {
            case "category":
                return 1;
        }
        // Any other non-null value falls out of the switch and returns 0.
        return 0;
    }
}
