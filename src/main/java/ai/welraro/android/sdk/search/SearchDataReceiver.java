/*
 * On any broadcast, it looks up the results cached for the screen's source, read from the
 * launching intent, and passes them to the screen as its default results.
 */
package ai.welraro.android.sdk.search;

import ai.welraro.android.sdk.form.FormSearchCache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The source's results have arrived in the search cache: the screen shows them.
 */
class SearchDataReceiver extends BroadcastReceiver {

    private final SearchActivity activity;

    SearchDataReceiver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String source = activity.getIntent().getStringExtra("intent_extra_key_url");
        // When there is no source extra or no cached entry, the screen is left unchanged.
        if (source != null && FormSearchCache.getCache().get(source) != null) {
            activity.onDefaultResultsLoaded(FormSearchCache.getCache().get(source));
        }
    }
}
