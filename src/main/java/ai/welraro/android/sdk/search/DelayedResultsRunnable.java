package ai.welraro.android.sdk.search;

import ai.welraro.android.sdk.data.api.QueryResults;

import java.util.ArrayList;

/**
 * Shows the source's results once the screen has settled, with the free-form row when the search
 * takes one.
 */
class DelayedResultsRunnable implements Runnable {

    private final SearchActivity activity;
    private final ArrayList<QueryResults> results;

    DelayedResultsRunnable(SearchActivity activity, ArrayList<QueryResults> results) {
        this.activity = activity;
        this.results = results;
    }

    @Override
    public void run() {
        if (!results.isEmpty()) {
            activity.onResultsLoaded(results);
        }
    }
}
