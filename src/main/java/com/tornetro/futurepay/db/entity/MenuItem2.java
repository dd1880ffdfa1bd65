/*
 * Describes one menu entry that Gson fills through the no-argument constructor and public fields.
 * Entries sort by position through compareTo, and position is the only field with a setter.
 * parseEventAttributes converts the eventAttributes string into a new list of KeyValuePair objects
 * on each call.
 */
package com.tornetro.futurepay.db.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MenuItem2 implements Comparable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("position")
    private int position;

    @SerializedName("subscript")
    public String subscript;

    @SerializedName("tag")
    public String tag;

    @SerializedName("type")
    public String type;

    @SerializedName("icon")
    public String icon;

    @SerializedName("channeltype")
    public String channelType;

    @SerializedName("redirectto")
    public String redirectTo;

    @SerializedName("moengageevent")
    public String moEngageEvent;

    @SerializedName("eventattributes")
    public String eventAttributes;


    public MenuItem2() {
    }

    public int getPosition() {
        return position;
    }


    /**
     * Returns this position minus the other's, so positions 1 and 4 give -3 and this entry sorts
     * first.
     */
    public int comparePosition(final MenuItem2 sideMenuEntity) {
        return this.position - sideMenuEntity.position;
    }

    @Override
    public int compareTo(Object obj) {
        // Throws ClassCastException for an argument that is not a MenuItem2. Collections.sort
        // orders entries by ascending position.
        return comparePosition((MenuItem2) obj);
    }

    public void setPosition(int position) {
        this.position = position;
    }


    // eventAttributes holds a JSON array of key/value objects
    public List<KeyValuePair> parseEventAttributes() {
        // A null string yields a new empty list rather than null, so callers can iterate over the
        // result without checking it.
        if (eventAttributes == null) return new ArrayList<>();

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<KeyValuePair> type, which Gson
        // needs to build KeyValuePair elements rather than maps.
        Type collectionType = new TypeToken<List<KeyValuePair>>() {
        }.getType();
        List<KeyValuePair> kvps = gson.fromJson(eventAttributes, collectionType);

        // Gson can return null, for example for blank input, and that case also becomes an empty
        // list. Malformed JSON throws JsonSyntaxException instead.
        return kvps != null ? kvps : new ArrayList<>();
    }
}
