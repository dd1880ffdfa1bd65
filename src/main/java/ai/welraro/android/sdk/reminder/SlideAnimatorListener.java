/*
 * Makes the arrow visible as an animation starts, so it appears only while the answer button is
 * animating.
 */
package ai.welraro.android.sdk.reminder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

/**
 * The arrow shows as it starts to point up at the answer button.
 */
class SlideAnimatorListener extends AnimatorListenerAdapter {

    private final ReminderCallActivity activity;
    private final ImageView arrow;

    SlideAnimatorListener(ReminderCallActivity activity, ImageView arrow) {
        this.activity = activity;
        this.arrow = arrow;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Once the call is answered, starting the animation leaves the arrow's visibility
        // unchanged.
        if (!activity.callStarted) {
            arrow.setVisibility(View.VISIBLE);
        }
    }
}
