// Stand-in for Play services Nearby's MessagesClient (play-services-nearby is not served by any
// registry here): an API that is never connected, so availability checks and subscriptions fail
// and no beacon is ever found.
package com.google.android.gms.nearby.messages;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class MessagesClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    private static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Nearby.MESSAGES_API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<>());

    public MessagesClient(Context context) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, Settings.DEFAULT_SETTINGS);
    }

    public Task<Void> subscribe(PendingIntent intent, SubscribeOptions options) {
        return notConnected();
    }

    public Task<Void> unsubscribe(PendingIntent intent) {
        return notConnected();
    }

    /** No message ever arrives, so a delivered intent carries nothing for the listener. */
    public void handleIntent(Intent intent, MessageListener listener) {
    }

    private static Task<Void> notConnected() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
