package ai.welraro.android.sdk;

import androidx.annotation.Keep;

/**
 * An optional module the SDK finds by reflection at init (the cab and payment modules).
 */
@Keep
public interface ApiOptions {
}
