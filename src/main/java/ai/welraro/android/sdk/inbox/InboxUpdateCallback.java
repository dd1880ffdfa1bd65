package ai.welraro.android.sdk.inbox;

import java.util.List;

/**
 * Shows the inbox's rows again, after a message or a banner changed them.
 */
class InboxUpdateCallback extends InboxLoadCallback {

    InboxUpdateCallback(InboxView view) {
        super(view);
    }

    @Override
    public void onResult(List<InboxElement> elements) {
        InboxAdapter adapter = (InboxAdapter) view.rv_bannerAndChannelsList.getAdapter();
        if (adapter == null) {
            super.onResult(elements);
        } else if (elements != null) {
            adapter.setElements(elements);
        }
    }
}
