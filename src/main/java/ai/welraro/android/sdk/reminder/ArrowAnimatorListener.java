package ai.welraro.android.sdk.reminder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Rings on: a second after the arrow has moved, the answer button bounces again.
 */
class ArrowAnimatorListener extends AnimatorListenerAdapter {

    private final ReminderCallActivity activity;

    ArrowAnimatorListener(ReminderCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.arrowUp.postDelayed(new ResetAnswerAction(activity), 1000);
    }
}
