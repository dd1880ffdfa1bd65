/*
 * Holds its own copy of the results and binds each row's title, handing the tapped result to the
 * listener set by the screen. Subclasses read the list, the query and the listener directly.
 */
package ai.welraro.android.sdk.search;

import ai.welraro.android.sdk.data.api.QueryResults;
import ai.welraro.android.sdk.internal.TextRowHolder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a search, a title a row.
 */
class QueryResultsAdapter extends RecyclerView.Adapter<TextRowHolder> {

    /** Hears which result was chosen. */
    interface Listener {

        void onResultSelected(QueryResults result);
    }

    final List<QueryResults> results = new ArrayList<>();
    /**
     * Starts empty rather than null, so subclasses can append it to text before any query is set.
     */
    CharSequence query = "";
    Listener listener;

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void setResults(List<QueryResults> results) {
        this.results.clear();
        // Null clears the list, so the screen then shows no rows.
        if (results != null) {
            this.results.addAll(results);
        }
        notifyDataSetChanged();
    }

    void setQuery(CharSequence query) {
        this.query = query;
    }

    @NonNull
    @Override
    public TextRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull TextRowHolder holder, int position) {
        // The result is captured at each bind, so the click reports the result the row held when
        // it was bound.
        QueryResults result = results.get(position);
        holder.text.setText(result.getTitle());
        holder.itemView.setOnClickListener(view -> listener.onResultSelected(result));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
