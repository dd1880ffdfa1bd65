/*
 * Sends one feedback entry per submit call by building a new StringFetchTask from the stored
 * session id, auth token and message host, plus the given listener, reference and comment, then
 * executing it; repeated calls each start their own task.
 */
package com.tornetro.futurepay.ui.view.feedback;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.rpc.StringFetchTask;

public class FeedbackSubmitter {
    private final int sessionId;
    private final String authToken;
    private final MessageCallback taskHost;

    public FeedbackSubmitter(int sessionId, String authToken, MessageCallback taskHost) {
        this.sessionId = sessionId;
        this.authToken = authToken;
        this.taskHost = taskHost;
    }

    public void submit(ResponseListener<String> l, String txnId, String comment) {
        StringFetchTask task = new StringFetchTask(taskHost, l, sessionId, authToken, txnId, comment);
        task.execute();
    }

}
