package ai.welraro.android.sdk.reminder;

/**
 * The answer buttons ring again once they are back in place.
 */
class ResetAnswerAction implements Runnable {

    private final ReminderCallActivity activity;

    ResetAnswerAction(ReminderCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.callStarted) {
            activity.answerAnimator.start();
        }
    }
}
