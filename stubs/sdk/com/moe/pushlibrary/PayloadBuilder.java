// Stand-in for MoEngage's PayloadBuilder (the MoEngage SDK is not served by any registry here):
// collects an event's attributes in memory; nothing is sent anywhere.
package com.moe.pushlibrary;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {
    private final JSONObject attributes = new JSONObject();

    public PayloadBuilder putAttrString(String name, String value) {
        return put(name, value);
    }

    public PayloadBuilder putAttrInt(String name, int value) {
        return put(name, value);
    }

    public PayloadBuilder putAttrFloat(String name, float value) {
        return put(name, value);
    }

    public PayloadBuilder putAttrDouble(String name, double value) {
        return put(name, value);
    }

    private PayloadBuilder put(String name, Object value) {
        try {
            attributes.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public JSONObject build() {
        return attributes;
    }
}
