/*
 * Declines the call by swipe: while the button is held, the decline hint shows; once it is slid
 * far enough up, the presenter dismisses the call.
 */
package ai.welraro.android.sdk.reminder;

import android.widget.TextView;

/**
 * Slides up to decline the call.
 */
class CutTouchListener extends SwipeTouchListener {

    CutTouchListener(ReminderCallActivity activity, int originalLayoutYOffset) {
        super(activity, originalLayoutYOffset);
    }

    @Override
    TextView hint() {
        return activity.slideUpCutText;
    }

    @Override
    void onSwiped() {
        activity.callPresenter.dismiss();
    }
}
