package ai.welraro.android.sdk;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * A host's hook for the SDK's analytics events (WelraroLib.setAnalyticsCallback).
 */
@Keep
public interface AnalyticsCallback {

    void logEvent(String event, Map<String, Object> data);
}
