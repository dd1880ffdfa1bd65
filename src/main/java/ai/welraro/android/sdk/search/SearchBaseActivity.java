/*
 * Builds the search screen and routes its events to subclasses: each text change goes to
 * onQueryChanged, and the field's clear icon calls clearQuery. Once an adapter is set, a tapped
 * row goes to onResultSelected. The layout and views are set up in onCreate, so setResultsAdapter
 * must be called after it.
 */
package ai.welraro.android.sdk.search;

import ai.welraro.android.sdk.R;
import ai.welraro.android.sdk.SdkBaseActivity;
import ai.welraro.android.sdk.data.api.QueryResults;
import ai.welraro.android.sdk.util.TextWatcherBase;
import ai.welraro.android.sdk.widget.DrawableClickableEditText;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A search box over a list of results: each change of the text is a new query, a tap on the box's
 * clear icon empties it, and a result tapped is chosen.
 */
public abstract class SearchBaseActivity extends SdkBaseActivity implements SearchPresenter.View {

    DrawableClickableEditText searchField;
    RecyclerView resultsView;
    View noResultsView;
    View historyView;
    View messageView;
    View messageDetailView;
    QueryResultsAdapter resultsAdapter;
    /** The searched field's name, as its hint gives it. */
    String fieldLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welraro_activity_search);
        searchField = findViewById(R.id.search_field);
        resultsView = findViewById(R.id.search_results);
        noResultsView = findViewById(R.id.search_no_results);
        historyView = findViewById(R.id.search_history);
        messageView = findViewById(R.id.search_message);
        messageDetailView = findViewById(R.id.search_message_detail);
        // Without a layout manager, the list lays out no rows.
        resultsView.setLayoutManager(new LinearLayoutManager(this));
        // A missing extra gives a null label, which leaves the field without a hint.
        fieldLabel = getIntent().getStringExtra("intent_extra_key_query_hint");
        searchField.setHint(fieldLabel);
        searchField.registerForDrawableClick(this::clearQuery);
        searchField.addTextChangedListener(new TextWatcherBase() {
            @Override
            public void afterTextChanged(Editable text) {
                // Runs after every edit, including deleting down to empty text, so clearing the
                // box also reaches onQueryChanged.
                onQueryChanged(text);
            }
        });
    }

    void setResultsAdapter(QueryResultsAdapter adapter) {
        resultsAdapter = adapter;
        // The adapter reports taps to this screen, so subclasses handle selection in one place
        // whatever adapter they install.
        adapter.setListener(this::onResultSelected);
        resultsView.setAdapter(adapter);
    }

    protected abstract void onQueryChanged(CharSequence text);

    protected abstract void onResultSelected(QueryResults queryResult);
}
