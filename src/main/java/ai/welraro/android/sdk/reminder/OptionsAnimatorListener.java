package ai.welraro.android.sdk.reminder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the answer button has bounced, the decline and options buttons and the arrow move.
 */
class OptionsAnimatorListener extends AnimatorListenerAdapter {

    private final ReminderCallActivity activity;

    OptionsAnimatorListener(ReminderCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.cutAnimator.start();
        activity.optionsAnimator.start();
        activity.arrowAnimator.start();
    }
}
