/*
 * Shows the selectable offer formats in a three-column grid and hands the chosen list back to its
 * host. onCreateView restores each filter's checked state from JSON stored in the customer
 * preferences and builds a FilterAdapter around that map. It then starts a LoadingTask with
 * FilterLoadCallback, and the adapter receives each new value of filtersLiveData while the view is
 * alive. The applied filters start from the host's getAppliedFilters and are replaced when the
 * adapter calls setAppliedFilters. The clear and apply buttons both end in the host's
 * applyFilters, and clear always passes an empty list.
 */
package com.tornetro.futurepay.ui.view.offers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.FilterAdapter;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.LoadingTask;
import com.tornetro.futurepay.db.entity.BannerFormatEntity;
import com.tornetro.futurepay.dto.BannerFormat;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OffersFilterFragment extends Fragment implements FilterAdapter.GetCheckedItems {
    AppDatabase database;
    MutableLiveData<List<BannerFormat>> filtersLiveData;
    HashMap<String, Boolean> selectedFilters = new HashMap<>();
    private ArrayList<BannerFormat> appliedFilters;
    private Button clearButton;
    private Button applyButton;
    private RecyclerView filtersList;
    private OnFragmentInteractionListener listener;

    public OffersFilterFragment() {
    }

    /**
     * Copies only the id and name of each entity into a new BannerFormat and keeps their order, so
     * an empty input gives an empty list.
     */
    final List<BannerFormat> toBannerFormats(List<BannerFormatEntity> filterResponses) {
        List<BannerFormat> filters = new ArrayList<>();
        for (BannerFormatEntity filterResponse : filterResponses) {
            filters.add(new BannerFormat(filterResponse.getId(), filterResponse.getName()));
        }
        return filters;
    }

    private void loadFilters() {
        // Called on every onCreateView, so each new view starts a fresh load.
        new LoadingTask<>(null, new FilterLoadCallback(this)).execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface. Otherwise it stays
        // null, and the clear button skips its callback.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filtersLiveData = new MutableLiveData<>();
        // Seeded with an empty list, so the adapter gets a non-null value as soon as observation
        // begins, before any load result.
        filtersLiveData.setValue(new ArrayList<BannerFormat>());
        database = AppDatabase.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers_filter, container, false);

        filtersList = view.findViewById(R.id.rv_filters_fragment_offers_filter);
        clearButton = view.findViewById(R.id.btn_clear_all_fragment_offers_filter);
        applyButton = view.findViewById(R.id.btn_apply_fragment_offers_filter);

        filtersList.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Checked state of each filter, stored as JSON in the preferences
        Gson gson = new Gson();
        String selectedFiltersString = CustomerPrefs.getCheckedFilters(getContext());
        if (selectedFiltersString != null && selectedFiltersString.trim().length() > 0) {
            Type type = new FilterTypeToken(this).getType();
            // Replaces the default empty map. The adapter is built after this line, so it receives
            // the restored map.
            selectedFilters = gson.fromJson(selectedFiltersString, type);
        }

        // The adapter starts with no filters, and its list is filled only through filtersLiveData.
        final FilterAdapter adapter = new FilterAdapter(getContext(), new ArrayList<BannerFormat>(), selectedFilters);

        loadFilters();
        // Bound to the view's lifecycle owner, so updates stop when the view is destroyed even
        // though the LiveData lives as long as the fragment.
        filtersLiveData.observe(getViewLifecycleOwner(), adapter::setFilters);

        filtersList.setAdapter(adapter);
        adapter.setCheckedItemsListener(this);

        if (listener != null) {
            // onAttach runs before onCreateView, so the listener is already known here.
            appliedFilters = listener.getAppliedFilters();
        }

        if (appliedFilters == null) {
            // This is null when there is no listener or the Intent had no list. An empty list lets
            // the apply loop run with nothing in it.
            appliedFilters = new ArrayList<>();
        }

        OffersFilterFragment fragment = this;
        clearButton.setOnClickListener(v -> {
            MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_offer_filter_cleared_click");
            adapter.clearSelection();
            if (fragment.listener != null) {
                fragment.listener.applyFilters(new ArrayList<>());
            }
        });

        applyButton.setOnClickListener(v -> {
            // Builds a comma-joined list of names for tracking. For example, names "A" and "B"
            // give "A,B,", which the trim below turns into "A,B".
            StringBuilder bannerFormats = new StringBuilder();
            for (BannerFormat bannerFormat : appliedFilters) {
                bannerFormats.append(bannerFormat.getName());
                bannerFormats.append(",");
            }

            String formats = bannerFormats.toString();

            // Drop the trailing comma
            if (!TextUtils.isEmpty(formats)) {
                formats = formats.substring(0, formats.length() - 1);
            }

            MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_offer_filter_applied_click",
                    new PayloadBuilder().putAttrString("fp_offer_filter_format_selected", formats));
            fragment.listener.applyFilters(fragment.appliedFilters);
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes the clear button's null check skip the host after detach.
        listener = null;
    }

    @Override
    public void setAppliedFilters(ArrayList<BannerFormat> appliedFilters) {
        // Called back by the adapter through GetCheckedItems. It replaces the reference, so apply
        // sends whatever list the adapter last supplied.
        this.appliedFilters = appliedFilters;
    }

    public interface OnFragmentInteractionListener {
        ArrayList<BannerFormat> getAppliedFilters();

        void applyFilters(ArrayList<BannerFormat> filters);
    }
}
