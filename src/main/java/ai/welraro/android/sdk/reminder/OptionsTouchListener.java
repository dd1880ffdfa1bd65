/*
 * Opens the snooze and cancel options by swipe: while the button is held, the options hint shows;
 * once it is slid far enough up, the presenter builds the option list.
 */
package ai.welraro.android.sdk.reminder;

import android.widget.TextView;

/**
 * Slides up to show the call's options.
 */
class OptionsTouchListener extends SwipeTouchListener {

    OptionsTouchListener(ReminderCallActivity activity, int originalLayoutYOffset) {
        super(activity, originalLayoutYOffset);
    }

    @Override
    TextView hint() {
        return activity.slideUpOptionsText;
    }

    @Override
    void onSwiped() {
        activity.callPresenter.showOptions();
    }
}
