package ai.welraro.android.sdk.reminder;

import android.view.View;

/**
 * Closes the call's options: the answer buttons are back.
 */
class CloseOptionsListener implements View.OnClickListener {

    private final ReminderCallActivity activity;

    CloseOptionsListener(ReminderCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showAnswerOptions();
    }
}
