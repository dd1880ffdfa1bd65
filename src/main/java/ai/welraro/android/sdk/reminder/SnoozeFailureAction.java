package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.sync.AsyncListener;

/**
 * A snoozed call ends; when the snooze could not be kept, the answer buttons are back.
 */
class SnoozeFailureAction implements AsyncListener<Boolean> {

    private final ReminderCallActivity activity;

    SnoozeFailureAction(ReminderCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean snoozed) {
        if (Boolean.TRUE.equals(snoozed)) {
            activity.endCall();
            activity.finishCall();
        } else {
            activity.showAnswerOptions();
        }
    }
}
