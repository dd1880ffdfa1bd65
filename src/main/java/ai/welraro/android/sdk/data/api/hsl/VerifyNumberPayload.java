package ai.welraro.android.sdk.data.api.hsl;

import androidx.annotation.Keep;

/**
 * The payload of a VERIFY_NUMBER action: the message that asks the user to verify their number.
 */
@Keep
public class VerifyNumberPayload extends MessageBasedPayload {
}
