package ai.welraro.android.sdk.inbox;

import ai.welraro.android.sdk.WelraroSingleton;

import android.view.View;

/**
 * Asks the back end again whether the user is still in the queue; its answer closes the waiting
 * dialog when they are not.
 */
class QueuingRetryClickListener implements View.OnClickListener {

    private final InboxView view;

    QueuingRetryClickListener(InboxView view) {
        this.view = view;
    }

    @Override
    public void onClick(View button) {
        view.showQueuingRetryButtonUI(false);
        WelraroSingleton.INSTANCE.performUser2(false);
    }
}
