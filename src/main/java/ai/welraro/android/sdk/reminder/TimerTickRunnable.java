/*
 * Shows the elapsed call time, then reposts itself a second later while the call is started; once
 * the call is no longer started, the loop stops.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.R;

/**
 * Counts an answered call's time, once a second, as minutes and seconds.
 */
class TimerTickRunnable implements Runnable {

    private final ReminderCallActivity activity;
    private int seconds;

    TimerTickRunnable(ReminderCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.callStarted) {
            // The elapsed seconds are split for the format: 75 seconds gives 1 and 15.
            activity.setTimerText(String.format(activity.getString(R.string.call_duration), seconds / 60, seconds % 60));
            seconds++;
            activity.timerHandler.postDelayed(this, 1000);
        }
    }
}
