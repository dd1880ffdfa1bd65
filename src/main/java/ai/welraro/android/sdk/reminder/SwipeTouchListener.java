package ai.welraro.android.sdk.reminder;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A call button that acts when slid up far enough: while held, the ringing animation stops and the
 * button's hint shows; let go short of the distance, the buttons go back to ringing.
 */
abstract class SwipeTouchListener implements View.OnTouchListener {

    final ReminderCallActivity activity;
    private final int swipeDistance;
    private float startY;

    SwipeTouchListener(ReminderCallActivity activity, int originalLayoutYOffset) {
        this.activity = activity;
        this.swipeDistance = originalLayoutYOffset / 2;
    }

    /** The hint shown while the button is held. */
    abstract TextView hint();

    abstract void onSwiped();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                activity.cancelAnimators();
                hint().setVisibility(View.VISIBLE);
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationY(Math.min(0, event.getRawY() - startY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setTranslationY(0);
                hint().setVisibility(View.GONE);
                if (startY - event.getRawY() >= swipeDistance) {
                    onSwiped();
                } else {
                    activity.resetAnswerButtons(activity.optionsButton, activity.answerButton, activity.cutButton,
                            activity.slideUpOptionsText);
                }
                return true;
            default:
                return false;
        }
    }
}
