/*
 * Binds a StoreLocatorAdapter to the stores LiveData of a StoreLocatorViewModel. Loaded stores
 * come in through onStoresLoaded, go into the view model, and reach the list through its observer;
 * busy state goes the same way through setLoading. Taps go up to the parent fragment.
 */
package com.tornetro.futurepay.ui.view.storelocator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.StoreLocatorAdapter;
import com.tornetro.futurepay.dto.StoreItem;
import com.tornetro.futurepay.ui.viewmodel.StoreLocatorViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * List tab of the store locator: the stores of the view model it shares with the map tab; a tap
 * hands the store to the parent, which shows it on the map.
 */
public class StoresListFragment extends Fragment implements StoreListCallbacks.StoreListCallback {

    public interface StoresListCallback {
        void onStoreSelected(StoreItem store);
    }

    /**
     * Set in onCreateView, so onStoresLoaded and setBusy must not run before the view is created.
     */
    private StoreLocatorViewModel viewModel;

    public static StoresListFragment newInstance() {
        return new StoresListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stores_list, container, false);
        RecyclerView list = root.findViewById(R.id.rv_stores_fragment_stores_list);
        // The adapter starts with an empty list, and the observer fills it.
        StoreLocatorAdapter adapter = new StoreLocatorAdapter(getContext(), new ArrayList<>(), null, null);
        adapter.setListener(this::onStoreClick);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Scoping to the parent gives the list and map tabs the same instance. Without a parent
        // the model is this fragment's own and is not shared.
        viewModel = getParentFragment() != null ? ViewModelProviders.of(getParentFragment()).get(StoreLocatorViewModel.class)
                : ViewModelProviders.of(this).get(StoreLocatorViewModel.class);
        // Observed on the view's lifecycle, so a rebuilt view does not add a second observer.
        viewModel.getStores().observe(getViewLifecycleOwner(), adapter::setItems);
        return root;
    }

    private void onStoreClick(StoreItem store) {
        // A parent that does not implement StoresListCallback makes the tap do nothing.
        if (getParentFragment() instanceof StoresListCallback) {
            ((StoresListCallback) getParentFragment()).onStoreSelected(store);
        }
    }

    @Override
    public void onStoresLoaded(List<StoreItem> stores) {
        viewModel.setStores(stores);
    }

    @Override
    public void showMessage(String text) {
        // When the fragment is detached, getContext is null and the message is dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setBusy(boolean busy) {
        viewModel.setLoading(busy);
    }
}
