package ai.welraro.android.sdk.reminder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

/**
 * The arrow goes back to where it started, ready for the next ring.
 */
class ArrowAnimationEndListener extends AnimatorListenerAdapter {

    private final ImageView arrow;

    ArrowAnimationEndListener(ReminderCallActivity activity, ImageView arrow) {
        this.arrow = arrow;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        arrow.setTranslationY(0);
    }
}
