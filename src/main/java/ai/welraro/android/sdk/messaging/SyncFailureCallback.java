package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.sync.AsyncListener;

/**
 * A forms sync the chat asked for failed: the taskbox stays as it is.
 */
class SyncFailureCallback implements AsyncListener<Exception> {

    SyncFailureCallback(MessagingPresenterImpl presenter) {
    }

    @Override
    public void onResult(Exception exception) {
        AnalyticUtils.logException(exception);
    }
}
