package ai.welraro.android.sdk;

import androidx.annotation.Keep;

/**
 * The cab module's entry, found at init through ai.welraro.android.sdk.cab.CabApiFactory.getCabApi.
 */
@Keep
public interface CabApi extends ApiOptions {
}
