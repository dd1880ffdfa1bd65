/*
 * Holds a base URL, retry count and session token fixed at construction, and starts one network
 * task per call using that shared setup plus the caller's callback and JSON input.
 */
package com.tornetro.futurepay.ui.view;

import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.rpc.SubmitTask;
import com.tornetro.futurepay.rpc.TransactionFetchTask;

public class AsyncTaskLauncher {
    private final String baseUrl;
    private final int retryCount;
    private final String sessionToken;

    public AsyncTaskLauncher(String url,int retryCc,String token) {
        this.baseUrl=url;
        this.retryCount = retryCc;
        this.sessionToken=token;
    }


    public void runRequest(MessageCallback mcb, String inputJson){
        new TransactionFetchTask(mcb,retryCount,baseUrl,inputJson,sessionToken).execute();
    }
    /**
     * Unlike runRequest, this call does not pass the session token to the task; it passes the
     * caller's integer type instead.
     */
    public void runCountedRequest(MessageCallback mcb, String inputJson, int type){
        new SubmitTask(mcb,retryCount,baseUrl,inputJson,type).execute();
    }
}
