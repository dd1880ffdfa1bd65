/*
 * Binds the format list to checkbox rows. Each toggle writes into the caller's map under the
 * format's name, then checksChanged saves the whole map as JSON and reports the checked formats to
 * the listener, if one is set. The map outlives the list, so checks survive setFilters.
 */
package com.tornetro.futurepay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.BannerFormat;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The offers' banner formats as a grid of checks. The checks live in the given map, by format
 * name, which is kept in the preferences on every change; the checked formats go to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * This receives a new list after every toggle or clear, in the order of the current filter
     * list.
     */
    public interface GetCheckedItems {
        void setAppliedFilters(ArrayList<BannerFormat> appliedFilters);
    }

    private final Context context;
    private List<BannerFormat> filters;
    /**
     * This map is shared with the caller and changed in place. A name missing from it counts as
     * unchecked.
     */
    private final HashMap<String, Boolean> selectedFilters;
    private GetCheckedItems listener;

    public FilterAdapter(Context context, List<BannerFormat> filters, HashMap<String, Boolean> selectedFilters) {
        this.context = context;
        this.filters = filters;
        this.selectedFilters = selectedFilters;
    }

    /**
     * The checks are keyed by name, so a format stays checked if the new list has one with the
     * same name.
     */
    public void setFilters(List<BannerFormat> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    public void setCheckedItemsListener(GetCheckedItems listener) {
        this.listener = listener;
    }

    /**
     * The empty selection is saved and reported before rebinding, so the listener gets an empty
     * list.
     */
    public void clearSelection() {
        selectedFilters.clear();
        checksChanged();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        String name = filters.get(position).getName();
        // The old listener goes first, or setChecked on a recycled row would fire it and store
        // this row's state under the previous row's name.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(name);
        // Boolean.TRUE.equals treats an absent or null entry as unchecked.
        holder.check.setChecked(Boolean.TRUE.equals(selectedFilters.get(name)));
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            selectedFilters.put(name, checked);
            checksChanged();
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    private void checksChanged() {
        // The whole map is saved on each change, including false entries for names that were
        // unchecked.
        CustomerPrefs.putString(context, "customer_details", "checked_filters", new Gson().toJson(selectedFilters));
        ArrayList<BannerFormat> checked = new ArrayList<>();
        // The loop walks the list, not the map, so names checked but not in the current list are
        // not reported.
        for (BannerFormat filter : filters) {
            if (Boolean.TRUE.equals(selectedFilters.get(filter.getName()))) {
                checked.add(filter);
            }
        }
        if (listener != null) {
            listener.setAppliedFilters(checked);
        }
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;

        FilterViewHolder(View view) {
            super(view);
            check = view.findViewById(R.id.cb_filter);
        }
    }
}
