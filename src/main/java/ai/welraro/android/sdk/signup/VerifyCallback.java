package ai.welraro.android.sdk.signup;

import ai.welraro.android.sdk.SignUpData;

import androidx.annotation.Keep;

/**
 * The host's answer to a verification: the verified user is signed up, a failure ends the screen
 * with its message.
 */
@Keep
public final class VerifyCallback {

    private final UserAuthenticationActivity activity;

    VerifyCallback(UserAuthenticationActivity activity) {
        this.activity = activity;
    }

    public void onVerified(SignUpData signUpData) {
        activity.signUp(signUpData);
    }

    public void onFailure(String message) {
        activity.finishWithError(message);
    }
}
