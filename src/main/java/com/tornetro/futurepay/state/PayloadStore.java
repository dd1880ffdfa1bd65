/*
 * Collects string attributes per key and turns them into PayloadBuilder objects. putAttribute adds
 * or overwrites one attribute under a key. buildPayload copies all attributes stored for that key
 * into a new builder, or returns an empty builder for an unknown key.
 */
package com.tornetro.futurepay.state;

import com.moe.pushlibrary.PayloadBuilder;

import java.util.HashMap;
import java.util.Map;

public class PayloadStore {

    private static PayloadStore instance;

    private Map<String, Map<String, String>> attributesByKey = new HashMap<>();

    private PayloadStore() {
        // empty to prevent external initialization
    }

    public static PayloadStore getInstance() {
        if (instance == null) {
            instance = new PayloadStore();
        }
        return instance;
    }

    public PayloadBuilder buildPayload(String key) {
        // Each call makes a new builder, so attributes added to it do not flow back into the
        // store.
        if (attributesByKey.containsKey(key)) {
            Map<String, String> attributes = attributesByKey.get(key);
            PayloadBuilder payloadBuilder = new PayloadBuilder();
            for (String attributeKey : attributes.keySet()) {
                payloadBuilder.putAttrString(attributeKey, attributes.get(attributeKey));
            }
            return payloadBuilder;
        } else {
            return new PayloadBuilder();
        }
    }

    /**
     * Example: putAttribute("k","a","1") then ("k","a","2") leaves k holding a=2; a later
     * ("k","b","3") adds b beside it.
     */
    public void putAttribute(String key, String attributeKey, String attributeValue) {
        Map<String, String> attributeMap = new HashMap<>();
        attributeMap.put(attributeKey, attributeValue);
        if (attributesByKey.containsKey(key)) {
            Map<String, String> map = attributesByKey.get(key);
            if (map != null) {
                map.putAll(attributeMap);
            }
        } else {
            attributesByKey.put(key, attributeMap);
        }
    }

}
