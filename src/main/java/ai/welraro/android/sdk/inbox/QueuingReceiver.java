package ai.welraro.android.sdk.inbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the inbox's waiting dialog once the user is out of the queue.
 */
class QueuingReceiver extends BroadcastReceiver {

    private final InboxView view;

    QueuingReceiver(InboxView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getBooleanExtra("intent_extra_key_queuing", false) && view.dialog_queuing != null) {
            view.dialog_queuing.dismiss();
            view.dialog_queuing = null;
        }
    }
}
