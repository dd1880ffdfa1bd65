/*
 * Swipe handler for the answer slider on the reminder call screen. It points the base listener at
 * the slide-up hint text and, once swiped, starts the call countdown.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.R;

import android.widget.TextView;

/**
 * Slides up to answer the call.
 */
class AnswerTouchListener extends SwipeTouchListener {

    AnswerTouchListener(ReminderCallActivity activity, int originalLayoutYOffset) {
        super(activity, originalLayoutYOffset);
    }

    @Override
    TextView hint() {
        return activity.slideUpAnswerText;
    }

    @Override
    void onSwiped() {
        activity.callPresenter.startCountdown(activity.getString(R.string.call_duration));
    }
}
