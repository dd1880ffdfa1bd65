package ai.welraro.android.sdk.signup;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.Router;
import ai.welraro.android.sdk.data.model.User;

/**
 * Opens what the host asked for once the user is signed up: the business's chat, with its
 * automated message, or else the inbox; a failed sign-up shows why.
 */
class SignUpCallback extends Callback<User> {

    private final WelraroSyncAndSignUpActivity activity;

    SignUpCallback(WelraroSyncAndSignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(User user, Exception exception) {
        activity.runOnUiThread(() -> {
            if (exception != null) {
                activity.showInitFailedDialog();
                return;
            }
            if (activity.businessViaName != null) {
                Router.launchChannelWithMesssage(activity, activity.businessViaName, activity.automatedMessage, activity.source);
            } else {
                Router.launchInbox(activity);
            }
            activity.finish();
        });
    }
}
