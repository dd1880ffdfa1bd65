// Stand-in for Play services Nearby's MessagesClient (play-services-nearby is not served by any
// registry here): an API that is never connected, so availability checks and subscriptions fail
// and the messages reach the listener from the intents delivered to the app.
package com.google.android.gms.nearby.messages;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.ArrayList;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class MessagesClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    /**
     * Play services builds the API's client on its own handler thread for every availability
     * check; the client is one that never connects (there is no Nearby service to bind).
     */
    private static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Nearby.MESSAGES_API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                              ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
                    return new GmsClient<IInterface>(context, looper, 0, settings, callbacks, failed) {
                        @Override
                        protected IInterface createServiceInterface(IBinder binder) {
                            return null;
                        }

                        @Override
                        protected String getServiceDescriptor() {
                            return "com.google.android.gms.nearby.messages.internal.INearbyMessagesService";
                        }

                        @Override
                        protected String getStartServiceAction() {
                            return "com.google.android.gms.nearby.messages.service.NearbyMessagesService.START";
                        }
                    };
                }
            }, new Api.ClientKey<>());

    public static final String FOUND = "com.google.android.gms.nearby.messages.FOUND";
    public static final String LOST = "com.google.android.gms.nearby.messages.LOST";

    public MessagesClient(Context context) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, Settings.DEFAULT_SETTINGS);
    }

    public Task<Void> subscribe(PendingIntent intent, SubscribeOptions options) {
        return notConnected();
    }

    public Task<Void> unsubscribe(PendingIntent intent) {
        return notConnected();
    }

    /**
     * Hands the messages a delivered intent carries to the listener, as the device service would:
     * the extras FOUND and LOST each hold a list of iBeacon messages' contents.
     */
    @SuppressWarnings("unchecked")
    public void handleIntent(Intent intent, MessageListener listener) {
        ArrayList<byte[]> found = (ArrayList<byte[]>) intent.getSerializableExtra(FOUND);
        ArrayList<byte[]> lost = (ArrayList<byte[]>) intent.getSerializableExtra(LOST);
        for (byte[] content : found == null ? new ArrayList<byte[]>() : found) {
            listener.onFound(new Message(content, Message.MESSAGE_NAMESPACE_RESERVED, Message.MESSAGE_TYPE_I_BEACON_ID));
        }
        for (byte[] content : lost == null ? new ArrayList<byte[]>() : lost) {
            listener.onLost(new Message(content, Message.MESSAGE_NAMESPACE_RESERVED, Message.MESSAGE_TYPE_I_BEACON_ID));
        }
    }

    private static Task<Void> notConnected() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
