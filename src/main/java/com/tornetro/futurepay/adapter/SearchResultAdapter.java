/*
 * Lists strings in a RecyclerView and narrows them by a text query through the Filterable
 * contract. Two lists are kept: originalItems is the full set, and filteredItems is what
 * getItemCount, bindText and clicks read. setItems resets both to the same list. A filter run
 * builds a sublist from originalItems, and publishResults swaps it into filteredItems and redraws.
 * Clicking a row reports that row's text from the filtered list to the optional listener.
 */
package com.tornetro.futurepay.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter implements Filterable {

    public interface OnSearchTextClickListener {
        void onTextClick(String text);
    }

    private List<String> originalItems;
    private List<String> filteredItems;

    private OnSearchTextClickListener listener;

    /**
     * Both fields start as the same list instance, so the full list shows until a filter runs.
     */
    public SearchResultAdapter(List<String> items) {
        this.originalItems = items;
        filteredItems = items;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public SearchTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindText((SearchTextViewHolder) holder, position);
    }

    public void setListener(OnSearchTextClickListener listener) {
        this.listener = listener;
    }

    public void bindText(SearchTextViewHolder holder, int position) {
        holder.textView.setText(filteredItems.get(position));
    }

    public void setItems(List<String> items) {
        this.originalItems = items;
        this.filteredItems = items;
        notifyDataSetChanged();
    }

    public SearchTextViewHolder createTextHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SearchTextViewHolder(inflater, parent);
    }

    /**
     * Returns a new filter on each call; it keeps no state of its own and reads originalItems when
     * it runs.
     */
    @Override
    public Filter getFilter() {
        return new SearchResultFilter();
    }

    public class SearchResultFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased once up front, and every item is then tested with
            // UiHelper.containsIgnoreCase(query, item).
            String query = constraint.toString().toLowerCase();
            List<String> matched;
            // An empty query restores the full list itself rather than a copy.
            if (TextUtils.isEmpty(constraint)) {
                matched = originalItems;
            } else {
                List<String> filteredList = new ArrayList<>();

                for (String item : originalItems) {
                    if (UiHelper.containsIgnoreCase(query, item)) {
                        filteredList.add(item);
                    }
                }
                matched = filteredList;
            }
            FilterResults results = new FilterResults();
            results.values = matched;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list and redraws all rows; the cast holds because
            // performFiltering always stores a List<String>.
            filteredItems = (List<String>) results.values;
            notifyDataSetChanged();
        }
    }

    class SearchTextViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        SearchTextViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_list_price_match_search_city_store, parent, false));
            textView = itemView.findViewById(R.id.tv_text_item_price_match_serach_city_store);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            if (listener == null) return;
            // Reads filteredItems at the current adapter position, so the reported text matches
            // what the row shows after filtering.
            listener.onTextClick(filteredItems.get(getAdapterPosition()));
        }
    }

}
