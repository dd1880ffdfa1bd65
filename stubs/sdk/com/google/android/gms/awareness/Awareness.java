// Stand-in for Play services Awareness (play-services-awareness is not served by any registry
// here): hands out a fence client with no service behind it.
package com.google.android.gms.awareness;

import android.content.Context;

public final class Awareness {
    public static FenceClient getFenceClient(Context context) {
        return new FenceClient(context);
    }
}
