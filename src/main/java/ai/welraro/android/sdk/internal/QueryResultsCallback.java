package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.data.api.QueryResults;

import android.content.Intent;
import android.util.LruCache;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Puts a search query's results in the cache in place of its pending mark and tells the search
 * screen they are there; a failed query is taken out of the cache, so it is asked again.
 */
class QueryResultsCallback implements Callback<QueryResults.QueryResultsWrapper> {

    private final String query;
    private final LruCache<String, ArrayList<QueryResults>> cache;

    QueryResultsCallback(String query, LruCache<String, ArrayList<QueryResults>> cache) {
        this.query = query;
        this.cache = cache;
    }

    @Override
    public void onResponse(Call<QueryResults.QueryResultsWrapper> call, Response<QueryResults.QueryResultsWrapper> response) {
        QueryResults.QueryResultsWrapper wrapper = response.body();
        if (wrapper == null || wrapper.getData() == null) {
            cache.remove(query);
            return;
        }
        cache.put(query, wrapper.getData());
        LocalBroadcastManager.getInstance(WelraroLib.getAppContext()).sendBroadcast(new Intent("intent_filter_search_data_available"));
    }

    @Override
    public void onFailure(Call<QueryResults.QueryResultsWrapper> call, Throwable t) {
        cache.remove(query);
    }
}
