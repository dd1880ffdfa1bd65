package ai.welraro.android.sdk.search;

import ai.welraro.android.sdk.data.api.QueryResults;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a search, a title a row.
 */
class QueryResultsAdapter extends RecyclerView.Adapter<QueryResultsAdapter.ResultHolder> {

    /** Hears which result was chosen. */
    interface Listener {

        void onResultSelected(QueryResults result);
    }

    final List<QueryResults> results = new ArrayList<>();
    CharSequence query = "";
    Listener listener;

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void setResults(List<QueryResults> results) {
        this.results.clear();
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
    public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return new ResultHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
        QueryResults result = results.get(position);
        ((TextView) holder.itemView).setText(result.getTitle());
        holder.itemView.setOnClickListener(view -> listener.onResultSelected(result));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class ResultHolder extends RecyclerView.ViewHolder {

        ResultHolder(TextView itemView) {
            super(itemView);
        }
    }
}
