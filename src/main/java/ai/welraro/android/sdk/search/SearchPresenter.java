package ai.welraro.android.sdk.search;

import ai.welraro.android.sdk.data.api.QueryResults;
import ai.welraro.android.sdk.form.FormSearchCache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Searches a form field's source: its results whose title holds what is typed, or all of them when
 * nothing is.
 */
class SearchPresenter {

    /** The search screen. */
    interface View {

        void onDefaultResultsLoaded(ArrayList<QueryResults> results);

        void onResultsLoaded(ArrayList<QueryResults> results);

        void restoreDefaultResults();

        void onNoResults();

        void showNoResults();

        void showSearchHistory();

        void onClearShown();

        void onClearHidden();

        void clearQuery();

        void onRetryError();
    }

    private final View view;
    private final String searchUrl;
    private ArrayList<QueryResults> defaultResults = new ArrayList<>();

    SearchPresenter(View view, String searchUrl) {
        this.view = view;
        this.searchUrl = searchUrl;
    }

    void loadDefaultResults(ArrayList<QueryResults> results) {
        defaultResults = results != null ? results : new ArrayList<>();
        view.onDefaultResultsLoaded(defaultResults);
    }

    void search(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.onClearHidden();
            view.restoreDefaultResults();
            view.showSearchHistory();
            return;
        }
        view.onClearShown();
        String query = text.toString().trim().toLowerCase(Locale.getDefault());
        ArrayList<QueryResults> found = new ArrayList<>();
        // The source's results in the search cache are the latest; those the screen was opened with stand in for them.
        ArrayList<QueryResults> cached = searchUrl != null ? FormSearchCache.getCache().get(searchUrl) : null;
        for (QueryResults result : cached != null && !cached.isEmpty() ? cached : defaultResults) {
            if (result.getTitle() != null && result.getTitle().toLowerCase(Locale.getDefault()).contains(query)) {
                found.add(result);
            }
        }
        if (found.isEmpty()) {
            view.onNoResults();
        } else {
            view.onResultsLoaded(found);
        }
    }
}
