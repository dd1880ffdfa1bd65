package ai.welraro.android.sdk;

/**
 * Hears the end of the sync that runs when the user comes back online.
 */
class OfflineReminderSyncCallback extends Callback<Boolean> {

    private static final String TAG = "OfflineReminderSync";

    OfflineReminderSyncCallback(WelraroSingleton singleton) {
    }

    @Override
    public void run(Boolean result, Exception exception) {
        LogUtils.logD(TAG, exception == null ? "synced" : String.valueOf(exception.getMessage()));
    }
}
