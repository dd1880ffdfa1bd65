package ai.welraro.android.sdk.data.api.hsl;

import androidx.annotation.Keep;

/**
 * The data part of a smart action (carousel, receipt, text, system message).
 */
@Keep
public interface BaseSmartActionData {
}
