package com.tornetro.futurepay.util;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the partner token that the back end issues for a partner's pages (the Payback/game token),
 * as the JSON the partner reads, until it is cleared.
 */
public final class TokenHelper {

    private TokenHelper() {
    }

    public static void saveToken(Activity activity, String token) throws JSONException {
        JSONObject tokenObject = new JSONObject();
        tokenObject.put("token", token);
        CustomerPrefs.putString(activity, "customer_details", "partner_token", tokenObject.toString());
    }

    /** Drops the kept token, then opens the link outside the app. */
    public static void clearToken(Activity activity, String url) {
        CustomerPrefs.putString(activity, "customer_details", "partner_token", null);
        LinkNavigator.openInBrowser(url, activity);
    }
}
