/*
 * Receives a Uri result through a single callback method.
 */
package com.tornetro.futurepay.callback;

import android.net.Uri;

public interface UriCallback {
    void onUriResult(Uri uri);
}
