/*
 * Receives the request code and the returned Intent of an activity result.
 */
package com.tornetro.futurepay.callback;

import android.content.Intent;

public interface ActivityResultCallback {
    void onActivityResult(int requestCode, Intent data);
}
