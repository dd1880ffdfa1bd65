package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.AnalyticsManager;
import ai.welraro.android.sdk.data.api.hsl.Actionable;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records failures the SDK recovers from, so they can be seen in the log, and the quick replies
 * the user is shown.
 */
public final class AnalyticUtils {

    private static final String TAG = "WelraroAnalytics";

    private AnalyticUtils() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void logException(Throwable throwable, String message) {
        Log.w(TAG, message, throwable);
    }

    /** The quick replies' texts. */
    public static List<String> getQuickReplyOptions(List<Actionable> quickReplies) {
        List<String> options = new ArrayList<>();
        for (Actionable quickReply : quickReplies) {
            options.add(quickReply.getActionableText());
        }
        return options;
    }

    /** Tells analytics a business's message showed its quick replies; the message's own keys come last. */
    public static void sendQRShownEvent(String businessName, String message, List<Actionable> quickReplies,
                                        Map<String, Object> analytics) {
        Map<String, Object> event = new HashMap<>();
        event.put("Number_of_Quick_Replies", quickReplies.size());
        event.put("Action_Description", "Shown");
        event.put("Channel_Name", businessName);
        event.put("Quick_Reply_Options", getQuickReplyOptions(quickReplies).toString());
        event.put("Message", message);
        if (analytics != null) {
            event.putAll(analytics);
        }
        AnalyticsManager.sendEvent("Quick_Replies_Activity", event);
    }
}
