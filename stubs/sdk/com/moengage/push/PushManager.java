// Stand-in for MoEngage's PushManager (the MoEngage SDK is not served by any registry here): holds
// the token observer and the message listener, and keeps each MoEngage push it is handed as an
// inbox message (see InboxUtils).
package com.moengage.push;

import android.content.Context;

import com.moengage.addon.inbox.InboxUtils;
import com.moengage.pushbase.push.PushMessageListener;

import java.util.Map;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private OnTokenReceivedListener tokenObserver;
    private PushMessageListener messageListener = new PushMessageListener();
    private final PushHandler pushHandler = new PushHandler();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void setTokenObserver(OnTokenReceivedListener observer) {
        tokenObserver = observer;
    }

    public void setMessageListener(PushMessageListener listener) {
        messageListener = listener;
    }

    public PushHandler getPushHandler() {
        return pushHandler;
    }

    public interface OnTokenReceivedListener {
        void onTokenReceived(String token);
    }

    public static class PushHandler {
        public void handlePushPayload(Context context, Map<String, String> payload) {
            InboxUtils.add(payload);
        }
    }
}
