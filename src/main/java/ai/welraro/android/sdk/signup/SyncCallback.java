package ai.welraro.android.sdk.signup;

import ai.welraro.android.sdk.Callback;

/**
 * After the initial data sync the user is signed up; a failed sync shows why.
 */
class SyncCallback extends Callback<Boolean> {

    final WelraroSyncAndSignUpActivity activity;

    SyncCallback(WelraroSyncAndSignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(Boolean result, Exception exception) {
        activity.runOnUiThread(() -> {
            if (exception == null) {
                activity.signUpUser();
            } else {
                activity.showInitFailedDialog();
            }
        });
    }
}
