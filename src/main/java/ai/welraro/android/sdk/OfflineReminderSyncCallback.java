package ai.welraro.android.sdk;

import java.util.concurrent.Callable;

/**
 * The sync that runs in the background when the user comes back online.
 */
class OfflineReminderSyncCallback implements Callable<Void> {

    private static final String TAG = "OfflineReminderSync";

    OfflineReminderSyncCallback(WelraroSingleton singleton) {
    }

    @Override
    public Void call() {
        LogUtils.logD(TAG, "user online");
        return null;
    }
}
