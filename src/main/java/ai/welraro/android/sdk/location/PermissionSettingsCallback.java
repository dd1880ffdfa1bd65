package ai.welraro.android.sdk.location;

import ai.welraro.android.sdk.sync.AsyncListener;

/**
 * A user who won't open the settings to grant the location permission ends the location screen
 * without it.
 */
class PermissionSettingsCallback implements AsyncListener<Boolean> {

    private final LocationActivity activity;

    PermissionSettingsCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean openedSettings) {
        if (!openedSettings) {
            activity.finishWithResult("intent_extra_permission_granted", false);
        }
    }
}
