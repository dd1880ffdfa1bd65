/*
 * Holds one string key and value, which Gson fills from the JSON keys "key" and "value".
 */
package com.tornetro.futurepay.db.entity;

import com.google.gson.annotations.SerializedName;

public class KeyValuePair {

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;
}
