// Stand-in for MoEngage's notification helper (the MoEngage SDK is not served by any registry
// here): a MoEngage push carries push_from=moengage in its data.
package com.moengage.pushbase.push;

import java.util.Map;

public class MoEngageNotificationUtils {
    public static boolean isFromMoEngagePlatform(Map<String, String> data) {
        return data != null && "moengage".equals(data.get("push_from"));
    }
}
