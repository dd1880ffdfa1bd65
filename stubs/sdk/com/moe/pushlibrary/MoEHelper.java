// Stand-in for MoEngage's MoEHelper (the MoEngage SDK is not served by any registry here): keeps
// the user's identity and the tracked events in memory; nothing reaches a server.
package com.moe.pushlibrary;

import android.content.Context;
import android.util.Pair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MoEHelper {
    private static MoEHelper instance;

    private final List<Pair<String, JSONObject>> events = new ArrayList<>();
    private String uniqueId;
    private boolean existingUser;

    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MoEHelper();
        }
        return instance;
    }

    public void trackEvent(String name, PayloadBuilder payload) {
        events.add(new Pair<>(name, payload.build()));
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        setUniqueId(String.valueOf(uniqueId));
    }

    public void setExistingUser(boolean existingUser) {
        this.existingUser = existingUser;
    }

    public void logoutUser() {
        uniqueId = null;
        events.clear();
    }

}
