package ai.welraro.android.sdk.signup;

import android.app.Activity;

import androidx.annotation.Keep;

/**
 * The host's verification of its user (InitData.Builder.verifyUserService): it verifies the user
 * on the SDK's screen and answers the callback with their sign-up data, or with why it could not.
 */
@Keep
public interface VerifyUserService {

    void verifyUser(Activity activity, VerifyCallback callback, String description);
}
