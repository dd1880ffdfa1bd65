/*
 * Ends the verification screen with the outcome of the sign-up: success finishes it with a result,
 * and a failure finishes it with the exception's message. Both paths run on the activity's UI
 * thread.
 */
package ai.welraro.android.sdk.signup;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.data.model.User;

/**
 * Ends the verification screen with the sign-up's result.
 */
class SignUpResultCallback extends Callback<User> {

    private final UserAuthenticationActivity activity;

    SignUpResultCallback(UserAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(User user, Exception exception) {
        activity.runOnUiThread(() -> {
            if (exception == null) {
                activity.finishWithResult();
            } else {
                activity.finishWithError(exception.getMessage());
            }
        });
    }
}
