/*
 * Puts a newly built InboxAdapter on the inbox's list when rows arrive, with the inbox view as the
 * rows' listener; a null result leaves the list as it was.
 */
package ai.welraro.android.sdk.inbox;

import ai.welraro.android.sdk.sync.AsyncListener;

import java.util.List;

/**
 * Shows the inbox's first rows.
 */
class InboxLoadCallback implements AsyncListener<List<InboxElement>> {

    final InboxView view;

    InboxLoadCallback(InboxView view) {
        this.view = view;
    }

    @Override
    public void onResult(List<InboxElement> elements) {
        if (elements != null) {
            view.rv_bannerAndChannelsList.setAdapter(new InboxAdapter(elements, view));
        }
    }
}
