package ai.welraro.android.sdk.data.api.hsl;

import androidx.annotation.Keep;

/**
 * The payload of a SHOPPING_DETAIL action: the url of the item's options.
 */
@Keep
public class OptionsUrlPayload extends UrlBasedPayload {
}
