/*
 * Runs the activity's notifyCallEnded when posted for the ring timeout; it holds no state of its
 * own.
 */
package ai.welraro.android.sdk.reminder;

/**
 * Nobody answered while the call rang.
 */
class TimeoutRunnable implements Runnable {

    private final ReminderCallActivity activity;

    TimeoutRunnable(ReminderCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.notifyCallEnded();
    }
}
