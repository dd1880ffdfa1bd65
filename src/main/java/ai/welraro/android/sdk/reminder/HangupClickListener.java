/*
 * Hangs up through the presenter: the message timer stops first, then dismiss ends the screen,
 * recording a missed call only if the call was never answered.
 */
package ai.welraro.android.sdk.reminder;

import android.view.View;

/**
 * Hangs up an answered call.
 */
class HangupClickListener implements View.OnClickListener {

    private final ReminderCallActivity activity;

    HangupClickListener(ReminderCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.callPresenter.stopPlayback();
        activity.callPresenter.dismiss();
    }
}
