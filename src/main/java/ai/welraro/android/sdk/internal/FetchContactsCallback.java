/*
 * Async listener that passes whatever contacts array the background read returned, null included,
 * straight to the caller's callback as a success.
 */
package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.Callback;
import ai.welraro.android.sdk.sync.AsyncListener;

import com.google.gson.JsonArray;

/**
 * Hands the contacts read to the caller.
 */
class FetchContactsCallback implements AsyncListener<JsonArray> {

    private final Callback<JsonArray> callback;

    FetchContactsCallback(ContactsHelper helper, Callback<JsonArray> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(JsonArray contacts) {
        callback.success(contacts);
    }
}
