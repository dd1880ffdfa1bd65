package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.api.QueryResults;

import android.util.LruCache;

import java.util.ArrayList;

/**
 * The search results a form's search fields have fetched, by query; cleared when the user's
 * location changes.
 */
public final class FormSearchCache {

    private static final LruCache<String, ArrayList<QueryResults>> CACHE = new LruCache<>(50);

    private FormSearchCache() {
    }

    public static LruCache<String, ArrayList<QueryResults>> getCache() {
        return CACHE;
    }

    public static void clear() {
        CACHE.evictAll();
    }
}
