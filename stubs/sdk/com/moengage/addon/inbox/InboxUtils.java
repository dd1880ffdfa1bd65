// Stand-in for MoEngage's inbox add-on (the MoEngage SDK is not served by any registry here): the
// inbox is the MoEngage pushes that PushManager was handed in this process, newest first; each
// getter reads the push's own fields (gcm_title, gcm_alert, gcm_image_url, coupon_code,
// gcm_webUrl, received_at).
package com.moengage.addon.inbox;

import android.net.Uri;

import android.content.Context;

import com.moe.pushlibrary.models.PromotionalMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Gives each push an id one above the inbox size when it arrives, stamps received_at with the
 * device clock and inserts it at the front; getInboxMessages returns a copy, so callers cannot
 * change the list.
 */
public class InboxUtils {
    private static final List<PromotionalMessage> INBOX = new ArrayList<>();

    public static synchronized void add(Map<String, String> payload) {
        PromotionalMessage message = new PromotionalMessage();
        message._id = INBOX.size() + 1;
        message.msg_details = new JSONObject(payload);
        try {
            message.msg_details.put("received_at", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        INBOX.add(0, message);
    }

    public static synchronized List<PromotionalMessage> getInboxMessages(Context context) {
        return new ArrayList<>(INBOX);
    }

    public static String getTitle(JSONObject details) {
        return details.optString("gcm_title");
    }

    public static String getMessage(JSONObject details) {
        return details.optString("gcm_alert");
    }

    public static String getCouponCode(JSONObject details) {
        return details.optString("coupon_code", null);
    }

    public static String getCampaignImageIfAny(PromotionalMessage message) {
        return message.msg_details.optString("gcm_image_url", null);
    }

    public static Uri getRedirectionDeepLinkIfAny(PromotionalMessage message) {
        String link = message.msg_details.optString("gcm_webUrl", null);
        return link == null ? null : Uri.parse(link);
    }

    public static String getTimeStamp(JSONObject details, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(details.optLong("received_at")));
    }

    public static String getIntentExtras(String details, String key) {
        try {
            return new JSONObject(details).optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
