// Stand-in for Play services Nearby (play-services-nearby is not served by any registry here):
// hands out a messages client with no service behind it.
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.nearby.messages.MessagesOptions;

public final class Nearby {
    public static MessagesClient getMessagesClient(Context context, MessagesOptions options) {
        return new MessagesClient(context);
    }
}
