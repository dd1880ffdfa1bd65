/*
 * Holds one banner record that Gson maps from JSON, with each field tied to its lowercase key by
 * @SerializedName. Values are set once, by the constructor or by Gson, and are only read back
 * through getters. Flag-like fields such as couponcode and cta stay raw strings, and two helpers
 * turn them into booleans by matching "Y" in any case. Banners sort by seqNumber through
 * compareTo, so sorting a list puts the lowest sequence number first.
 */
package com.tornetro.futurepay.db.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Implements the raw Comparable, so compareTo accepts any Object and throws ClassCastException
 * unless it gets another BannerEntity.
 */
public class BannerEntity implements Comparable {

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

    @SerializedName(value = "homelink")
    private final String homeLink;

    @SerializedName(value = "offerlink")
    private final String offerLink;

    @SerializedName(value = "htmllink")
    private final String htmlLink;

    @SerializedName(value = "shareimagelink")
    private final String shareImageLink;

    @SerializedName(value = "sharelink")
    private final String shareLink;

    /**
     * The active, deleted and timestamp values stay as raw strings, and nothing in this class
     * parses or interprets them.
     */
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

    /**
     * The fields from here down are not final, unlike those above, but no method in this class
     * reassigns them after construction.
     */
    @SerializedName(value = "channeltype")
    private String channelType;

    @SerializedName(value = "pwalink")
    private String pwaLink;

    @SerializedName(value = "aspectratio")
    private float aspectRatio;

    @SerializedName(value = "deeplink")
    private String deepLink;

    @SerializedName(value = "weblink")
    private String webLink;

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
     * Takes all 28 values in field order and stores them as given, with no null checks or
     * defaults, so any String getter may return null.
     */
    public BannerEntity(int id, String name, int seqNumber, String campaignId, int formatId, String homeLink, String offerLink, String htmlLink, String shareImageLink, String shareLink, String isActive, String deleted, String createdAt, String updatedAt, String tags, String couponCode, String subtype, String type, String channelType, String pwaLink, float aspectRatio, String deepLink, String webLink, String cta, String toolbarText, String mediaType, String mediaLink, String external) {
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

    public String getToolbarText() {
        return toolbarText;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaLink() {
        return mediaLink;
    }

    public String getExternal() {
        return external;
    }

    public int getId() {
        return id;
    }


    /**
     * Returns this sequence number minus the other's, so 3 against 7 gives -4 and this banner
     * sorts first. A null argument throws NullPointerException.
     */
    public int compareSeqNumber(final BannerEntity sideMenuEntity) {
        return this.getSeqNumber() - sideMenuEntity.getSeqNumber();
    }

    public String getName() {
        return name;
    }

    public int getSeqNumber() {
        return seqNumber;
    }

    @Override
    public int compareTo(Object obj) {
        // Casts and then delegates to compareSeqNumber, so Collections.sort orders banners by
        // ascending seqNumber. Equal numbers compare as 0 and keep their input order, because that
        // sort is stable.
        return this.compareSeqNumber((BannerEntity) obj);
    }

    public String getCampaignId() {
        return campaignId;
    }

    public int getFormatId() {
        return formatId;
    }

    public String getHomeLink() {
        return homeLink;
    }

    public String getOfferLink() {
        return offerLink;
    }

    public String getHtmlLink() {
        return htmlLink;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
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
        // True only for "Y" or "y". Null, "N" or any other text gives false, while getCouponCode
        // still returns the raw value.
        return couponCode != null && couponCode.equalsIgnoreCase("Y");
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getSubtype() {
        return subtype;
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

    public String getCta() {
        return cta;
    }

    public boolean isCtaEnabled() {
        // Requires a non-null, non-empty value equal to "Y" ignoring case, so "y" enables it and
        // "yes" does not.
        return cta != null && !TextUtils.isEmpty(cta) && cta.equalsIgnoreCase("Y");
    }
}
