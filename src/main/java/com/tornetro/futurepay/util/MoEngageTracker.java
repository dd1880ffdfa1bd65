/*
 * Static wrappers over the MoEngage SDK's event tracking, plus a helper that prefixes event names
 * with "moengage#". The two-argument trackEvent sends an empty PayloadBuilder.
 */
package com.tornetro.futurepay.util;

import android.content.Context;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.PayloadBuilder;

public class MoEngageTracker {

    public static String withMoEngagePrefix(String eventName) {
        return "moengage#" + eventName;
    }

    public static void trackEvent(Context context, String value) {
        MoEHelper.getInstance(context).trackEvent(value, new PayloadBuilder());
    }

    public static void trackEvent(Context context, String value, PayloadBuilder moEngagePayload) {
        MoEHelper.getInstance(context).trackEvent(value, moEngagePayload);
    }
}
