/*
 * Holds one banner group record that Gson parses from JSON, with keys such as sdesc and ldesc
 * mapped onto final fields. The constructor sets all ten fields, and the getters only read them
 * back. Groups sort by ascending seqNumber through compareTo, which casts its argument and
 * subtracts sequence numbers.
 */
package com.tornetro.futurepay.db.entity;

import com.google.gson.annotations.SerializedName;

public class BannerGroup implements Comparable {

    @SerializedName(value = "id")
    private final int id;

    @SerializedName(value = "name")
    private final String name;

    @SerializedName(value = "seqnumber")
    private final int seqNumber;

    @SerializedName(value = "sdesc")
    private final String shortDesc;

    @SerializedName(value = "ldesc")
    private final String longDesc;

    @SerializedName(value = "imagelink")
    private final String imageLink;

    @SerializedName(value = "isactive")
    private final String isActive;

    @SerializedName(value = "deleted")
    private final String deleted;

    @SerializedName(value = "created_at")
    private final String createdAt;

    @SerializedName(value = "updated_at")
    private final String updatedAt;

    /**
     * Stores all ten values exactly as given, so any String field may be null.
     */
    public BannerGroup(int id, String name, int seqNumber, String shortDesc, String longDesc, String imageLink, String isActive, String deleted, String createdAt, String updatedAt) {
        this.id = id;
        this.name = name;
        this.seqNumber = seqNumber;
        this.shortDesc = shortDesc;
        this.longDesc = longDesc;
        this.imageLink = imageLink;
        this.isActive = isActive;
        this.deleted = deleted;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() {
        return id;
    }


    /**
     * Subtracts the other group's sequence number from this one, so 5 against 2 gives 3 and this
     * group sorts after the other.
     */
    public int compareSeqNumber(final BannerGroup sideMenuEntity) {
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
        // Throws ClassCastException if obj is not a BannerGroup, because the class implements the
        // raw Comparable.
        return this.compareSeqNumber((BannerGroup) obj);
    }


    public String getShortDesc() {
        return shortDesc;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public String getImageLink() {
        return imageLink;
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
}
