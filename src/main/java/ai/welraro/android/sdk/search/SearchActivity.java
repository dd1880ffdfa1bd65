/*
 * Hosts a search screen that another activity opens with start; it returns the chosen
 * QueryResults, the field key and the child position through setResult. onPostCreate reads the
 * launch extras, picks a plain QueryResultsAdapter or, when free-form entry is allowed, a
 * LinkPaybackPresenter, and has SearchPresenter load the default results. Typing goes through
 * onQueryChanged to the presenter, which reports back through the View callbacks. A local
 * broadcast receiver listens only while the activity is resumed. Selections can also open detail
 * screens whose OK results are forwarded to the caller, and each pick is logged as an analytics
 * event.
 */
package ai.welraro.android.sdk.search;

import ai.welraro.android.sdk.AnalyticsManager;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.common.KeyboardUtils;
import ai.welraro.android.sdk.data.api.QueryResults;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.details.CarouselDetailActivity;
import ai.welraro.android.sdk.details.RestaurantDetailActivity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends SearchBaseActivity
        implements SearchPresenter.View {

    /**
     * Echoed back unchanged in every result.
     */
    private int childPosition;
    /**
     * Holds the "other_search_value" extra; a selection whose title equals it is rejected as a
     * duplicate.
     */
    private String defaultSearchValue;
    private String queryKey;
    private String otherSearchKey;
    private String formName;
    Business business;
    /**
     * Also fixes the adapter type: true means resultsAdapter is a LinkPaybackPresenter, which
     * showSearchHistory casts to without a check.
     */
    private boolean isSearchEditable;
    private BroadcastReceiver searchDataReceiver = new SearchDataReceiver(this);
    private SearchPresenter searchPresenter;
    /**
     * Set by onDefaultResultsLoaded and reused by restoreDefaultResults; null until the presenter
     * has delivered defaults.
     */
    ArrayList<QueryResults> defaultResults;

    /**
     * Provides a way to start the {@link SearchActivity} under given context.
     *
     * @param activity         The activity to start {@link SearchActivity}
     * @param searchUrl        The url to get results from
     * @param queryKey         The field key to get results for
     * @param searchRequestKey The request code for this search activity
     * @param defaultResults   List of default results to be displayed to the user
     * @param childPosition    Position of the searched field in case of nested entities
     * @param otherSearchValue Selected item in other side of a nested entity. This will be used to check for duplicate entries
     * @param otherSearchKey   Key of the field whose value is to be compared with defaultSearchValue for duplication check
     * @param queryHint        Hint to show to the user
     * @param isSearchEditable Whether free-form search is allowed
     */
    public static void start(AppCompatActivity activity, String searchUrl, String queryKey, int searchRequestKey,
                             ArrayList<QueryResults> defaultResults, int childPosition, String otherSearchValue,
                             String otherSearchKey, String queryHint, boolean isSearchEditable, Business business, String formName) {
        // Every argument travels as an extra, and the caller gets the outcome in its
        // onActivityResult under searchRequestKey.
        Intent searchIntent = new Intent(activity, SearchActivity.class);
        searchIntent.putExtra("intent_extra_key_url", searchUrl);
        searchIntent.putExtra("intent_extra_key_query_hint", queryHint);
        searchIntent.putExtra("intent_extra_query_key", queryKey);
        searchIntent.putExtra("child_position", childPosition);
        searchIntent.putExtra("other_search_value", otherSearchValue);
        searchIntent.putExtra("is_search_editable", isSearchEditable);
        searchIntent.putExtra("other_search_key", otherSearchKey);
        searchIntent.putExtra("intent_extra_key_business", business);
        searchIntent.putExtra("form_name", formName);
        searchIntent.putParcelableArrayListExtra("default_data", defaultResults);
        activity.startActivityForResult(searchIntent, searchRequestKey);
    }

    private void closeSearch() {
        // Hides the soft keyboard before finishing so it does not stay over the calling screen.
        KeyboardUtils.hideKeyboard(searchField);
        finish();
    }

    private void hideResultViews() {
        noResultsView.setVisibility(View.GONE);
        historyView.setVisibility(View.GONE);
    }

    /**
     * Return the {@link QueryResults} to the calling activity
     *
     * @param queryResult Selected result
     */
    void returnResult(QueryResults queryResult) {
        // The result carries the picked item plus the queryKey and childPosition taken from the
        // launch extras.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("intent_extra_query_result", queryResult);
        resultIntent.putExtra("intent_extra_query_key", queryKey);
        resultIntent.putExtra("child_position", childPosition);
        setResult(RESULT_OK, resultIntent);
        closeSearch();
    }

    @Override
    public void onResultsLoaded(ArrayList<QueryResults> results) {
        // Presenter callbacks can arrive after finish; they are ignored then.
        if (!isFinishing()) {
            hideResultViews();
            resultsAdapter.setResults(results);
            resultsView.setVisibility(View.VISIBLE);
            // In free-form mode the free-form row is offered alongside any results, including a
            // null list.
            if (resultsAdapter instanceof LinkPaybackPresenter) {
                ((LinkPaybackPresenter) resultsAdapter).showFreeFormOption();
            }
        }
    }

    @Override
    public void showNoResults() {
        noResultsView.setVisibility(View.VISIBLE);
        resultsView.setVisibility(View.GONE);
    }

    void hideMessages() {
        messageView.setVisibility(View.GONE);
        messageDetailView.setVisibility(View.GONE);
    }

    @Override
    public void onClearHidden() {
        searchField.hideDrawable();
        if (resultsAdapter instanceof LinkPaybackPresenter) {
            ((LinkPaybackPresenter) resultsAdapter).hideFreeFormOption();
        }
    }

    @Override
    public void onClearShown() {
        searchField.showDrawable();
        if (resultsAdapter instanceof LinkPaybackPresenter) {
            ((LinkPaybackPresenter) resultsAdapter).showFreeFormOption();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnDataIntent) {
        super.onActivityResult(requestCode, resultCode, returnDataIntent);
        if (resultCode == RESULT_OK) {
            // Request code 1 is the one given to RestaurantDetailActivity.startWithUrl below; its
            // result passes straight through to this activity's caller.
            if (requestCode == 1) {
                setResult(RESULT_OK, returnDataIntent);
                finish();
            } else if (requestCode == 114){
                returnDataIntent.putExtra("request_code", requestCode);

                setResult(RESULT_OK, returnDataIntent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel, but the result intent still sets
        // "intent_extra_should_inflate_form" to true.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("intent_extra_should_inflate_form", true);
        setResult(RESULT_CANCELED, resultIntent);
        closeSearch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so no broadcast reaches a paused activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(searchDataReceiver);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //Get all data received from intent
        Intent intent = getIntent();
        business = intent.getParcelableExtra("intent_extra_key_business");
        isSearchEditable = intent.getBooleanExtra("is_search_editable", false);
        String searchUrl = intent.getStringExtra("intent_extra_key_url");
        otherSearchKey = intent.getStringExtra("other_search_key");
        defaultSearchValue = intent.getStringExtra("other_search_value");
        queryKey = intent.getStringExtra("intent_extra_query_key");
        childPosition = intent.getIntExtra("child_position", 0);
        formName = intent.getStringExtra("form_name");

        // The adapter is chosen only after the extras are read, because its type depends on
        // isSearchEditable.
        if (!isSearchEditable) {
            QueryResultsAdapter queryResultsAdapter = new QueryResultsAdapter();
            setResultsAdapter(queryResultsAdapter);
        } else {
            setResultsAdapter(new LinkPaybackPresenter());
        }

        searchPresenter = new SearchPresenter(this, searchUrl);
        // This local shadows the defaultResults field; the field is filled only when the presenter
        // calls onDefaultResultsLoaded.
        ArrayList<QueryResults> defaultResults = getIntent().getParcelableArrayListExtra("default_data");
        searchPresenter.loadDefaultResults(defaultResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(searchDataReceiver, new IntentFilter("intent_filter_search_data_available"));
    }

    @Override
    public void showSearchHistory() {
        if (isSearchEditable && !isFinishing()) {
            // Clears the list and shows only the free-form option and history; the cast holds
            // because isSearchEditable means onPostCreate installed a LinkPaybackPresenter.
            resultsAdapter.setResults(null);
            ((LinkPaybackPresenter) resultsAdapter).showFreeFormOption();
            resultsView.setVisibility(View.VISIBLE);
            historyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearQuery() {
        // Only clears a field that has text.
        if (!TextUtils.isEmpty(searchField.getText()))
            searchField.setText(null);
    }

    /**
     * Free form value selected by the user which is returned as the result.
     *
     * @param query The free form text entered by the user
     */
    public void submitFreeForm(CharSequence query) {
        Intent resultIntent = new Intent();
        // Free text is wrapped in a QueryResults and returned exactly like a picked item, logged
        // as "Free_Form".
        QueryResults queryResult = new QueryResults(query.toString());
        resultIntent.putExtra("intent_extra_query_result", queryResult);
        resultIntent.putExtra("intent_extra_query_key", queryKey);
        resultIntent.putExtra("child_position", childPosition);
        setResult(RESULT_OK, resultIntent);
        sendSearchResultEvent("Free_Form", queryResult.getMeta(), queryResult.getCaption());
        closeSearch();
    }

    @Override
    public void onRetryError() {
        if (!isFinishing()) {
            hideResultViews();

            if (isSearchEditable) {
                // Editable mode shows the free-form option instead of an error.
                onResultsLoaded(null);
            } else {
                Toast.makeText(this, "Sorry, Please try again", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    protected void onResultSelected(QueryResults queryResult) {
        // The ask-assistant row submits the trimmed typed text as free form; submitFreeForm
        // finishes the activity, and the event at the end of this method still fires as well.
        if (queryResult.getTitle().contains(getString(WelraroResources.ask_assistant))) {
            submitFreeForm(searchField.getText().toString().trim());
        } else if (TextUtils.isEmpty(defaultSearchValue) || !defaultSearchValue.equals(queryResult.getTitle())) {
            String type = queryResult.getAction();

            // No action means an ordinary selection, returned directly.
            if (TextUtils.isEmpty(type)) {
                returnResult(queryResult);
            } else {
                String action = queryResult.getPayload().getUrl();

                switch (type) {
                    case "CAROUSEL_URL":
                        String uri = queryResult.getPayload().getUri();
                        // Parsed before the uri switch, so the payload id must be numeric for
                        // either carousel kind.
                        int restaurantId = Integer.valueOf(queryResult.getPayload().getId());

                        switch (uri) {
                            case "CAROUSEL_DETAIL":
                                // Launched with request code 1, whose OK result onActivityResult
                                // forwards.
                                if (!TextUtils.isEmpty(action))
                                    RestaurantDetailActivity.startWithUrl(this, 1, action, restaurantId, business.getId());
                                break;

                            case "CAROUSEL_URL_DETAIL":
                                CarouselDetailActivity.startWithUrl(this, action, business);
                                break;
                        }
                        break;

                    // Action types not listed here fall through both switches without returning
                    // anything.
                    case "DEFAULT":
                    case "FORM_AUTO_SENT":
                        returnResult(queryResult);
                        break;
                }
            }
        } else {
            Toast.makeText(this, getResources()
                    .getString(WelraroResources.search_duplicate_message, fieldLabel, otherSearchKey), Toast.LENGTH_SHORT).show();
        }

        // Runs for every branch, including duplicates: "Search_Result" when the trimmed field text
        // is non-empty, otherwise "Default_Option".
        sendSearchResultEvent(!searchField.getText().toString().trim().isEmpty() ? "Search_Result" : "Default_Option",
                              queryResult.getMeta(), queryResult.getCaption());
    }

    void sendSearchResultEvent(String value, String metaData, String caption) {
        Map<String, Object> editValuesMap = new HashMap<>();
        editValuesMap.put("Form_Name", formName);
        editValuesMap.put("Field_Name", queryKey);
        editValuesMap.put("Search_Result_Type", value);
        editValuesMap.put("Metadata", metaData);
        editValuesMap.put("Caption", caption);
        AnalyticsManager.sendEvent("Form_Search_Result_Tapped", editValuesMap);
    }

    @Override
    public void restoreDefaultResults() {
        onResultsLoaded(defaultResults);
    }

    @Override
    public void onDefaultResultsLoaded(ArrayList<QueryResults> results) {
        defaultResults = results;

        // An empty default list leaves the current views as they are; the DelayedResultsRunnable
        // is still posted on the search field's handler to run after 300 ms.
        if (!results.isEmpty()) {
            hideMessages();
            resultsView.setVisibility(View.VISIBLE);
            resultsAdapter.setResults(defaultResults);
        }

        searchField.postDelayed(new DelayedResultsRunnable(this, results), 300);
    }

    @Override
    protected void onQueryChanged(CharSequence text) {
        hideMessages();
        // The adapter gets the query before the presenter searches.
        resultsAdapter.setQuery(text);
        searchPresenter.search(text);
    }

    @Override
    public void onNoResults() {
        hideResultViews();

        // Same as onRetryError: editable mode falls back to the free-form option, otherwise a
        // toast is shown.
        if (isSearchEditable) {
            onResultsLoaded(null);
        } else {
            Toast.makeText(this, "Couldn't find matching results", Toast.LENGTH_SHORT).show();
        }
    }
}
