package com.calravik.retail.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calravik.retail.android.internal.util.ErrorLogger;

import java.util.UUID;

/**
 * A simple helper class for sending an intent to PlotBroadcastHandler and receiving a result
 * asynchronously.
 *
 * As a BroadcastReceiver itself, it registers itself for the given action and then sends out the
 * request intent, handling the matching response when it arrives.
 */
public class AsynchronousBroadcastCaptureReceiver extends BroadcastReceiver {
    /**
     * Invoked once per matching response, with the "value" extra of that response.
     */
    private final AsynchronousBroadcastCaptureReceiverCallback callback;
    private final Context context;
    private final String action;
    private final Intent requestIntent;
    /**
     * Null until registerReceiverAndSendIntent runs. A broadcast arriving before then throws at
     * the equals call, which the catch block logs.
     */
    private String requestId;

    public AsynchronousBroadcastCaptureReceiver(Context context,
                                                String action,
                                                Intent requestIntent,
                                                AsynchronousBroadcastCaptureReceiverCallback callback) {
        this.context = context;
        this.action = action;
        this.requestIntent = requestIntent;
        this.callback = callback;
    }

    @Override public void onReceive(Context context, Intent intent) {
        try {
            // Check that the requestId matches with our own as receiver does not filter this
            // for us.
            String receivedId = intent.getStringExtra("requestId");
            // A response without a "requestId" extra gives null here and is ignored as a
            // non-match.
            if (requestId.equals(receivedId)) {
                // Set before any extra is read so that parcelled values unmarshal with this
                // class's loader.
                intent.setExtrasClassLoader(getClass().getClassLoader());

                // Unregistered before the callback runs, so a later duplicate response is not
                // handled. The receiver also stays unregistered if the callback throws.
                context.unregisterReceiver(this);

                new StringBuilder("Response: ").append(intent.getAction());

                callback.handle(intent.getExtras().get("value"));
            } else {
                Object[] args = new Object[] {requestId, receivedId};
            }
        } catch (Exception e) {
            ErrorLogger.log(context, "AsynchronousBroadcastCaptureReceiver",
                    "Failed to handle message", e);
        }
    }

    /**
     * Registers itself as response handler and starts the request by sending out the given intent.
     */
    public void registerReceiverAndSendIntent() {
        IntentFilter intentFilter = new IntentFilter(action);
        // A new id on every call. It must be set before registering and sending, or the response
        // could not be matched.
        requestId = UUID.randomUUID().toString();
        requestIntent.putExtra("requestId", requestId);
        // Registered before the request goes out so that a fast response is not missed.
        context.registerReceiver(this, intentFilter);
        TaskBroadcaster.send("AsynchronousBroadcastCaptureReceiver",
                context, requestIntent);

        new StringBuilder("Request: ").append(requestIntent.getAction());
    }

    public interface AsynchronousBroadcastCaptureReceiverCallback {
        void handle(Object value);
    }
}
