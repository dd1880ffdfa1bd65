/*
 * Lets the user pick a city or a store from a searchable list and returns the choice to the
 * calling activity. The intent's item_type decides which list ItemListLoader fetches. Results come
 * back through the ItemListContract.View methods, which fill the adapter and, for stores, also
 * keep the StoreItem list. Tapping a row ends the activity with the chosen text and the matching
 * store code.
 */
package com.tornetro.futurepay.ui.view.selecttextfromlist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.SearchResultAdapter;
import com.tornetro.futurepay.customes.FPActivity;
import com.tornetro.futurepay.dto.StoreItem;
import com.tornetro.futurepay.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays cities/stores
 */

public class SelectItemFromListActivity extends FPActivity implements ItemListContract.View {

    private ItemListLoader loader;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private List<StoreItem> stores;
    private String itemType;
    private String cityName;
    private ProgressDialog progressDialog;

    /**
     * Returns null when no stores were loaded, as in city mode. Otherwise it returns the code of
     * the first store whose name equals storeName, or an empty string when none matches. With
     * stores A (code 10) and B (code 20), B gives 20 and C gives an empty string.
     */
    private String findStoreCode(String storeName) {
        if (stores.size() == 0)
            return null;
        else {
            for (StoreItem item : this.stores) {
                if (item.getName().equals(storeName))
                    return item.getStoreCode();
            }
        }
        return "";
    }

    private void finishWithSelection(String itemValue) {
        Bundle bundle = new Bundle();
        bundle.putString("selected_text_from_list", itemValue);
        bundle.putString("selected_store_code", findStoreCode(itemValue));
        // Both extras go back under RESULT_OK; the store code is null in city mode.
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    @Override
    public void showMessage(String message) {
        if(recyclerView!=null)
            Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();
    }


    @Override
    public void showItems(List<StoreItem> storeItems, List<String> cities) {
        // Only a store list with no cities is converted: the stores are kept for findStoreCode and
        // their names become the rows. In every other case the cities list is shown as given.
        if (storeItems != null && cities == null) {
            stores = storeItems;
            cities = new ArrayList<>();
            for (StoreItem item : storeItems)
                cities.add(item.getName());
        }
        adapter.setItems(cities);
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) progressDialog.show();
        else progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first makes any late callback return early instead of using the dialog or
        // views of a destroyed activity.
        loader.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item_from_list);
        progressDialog = UiHelper.createProgressDialog(this);
        if (getIntent() != null) {
            cityName = getIntent().getStringExtra("city_name");
            itemType = getIntent().getStringExtra("item_type");
        }
        loader = new ItemListLoader(this);

        searchView = (SearchView) findViewById(R.id.sv_search_activity_select_item_from_list);
        searchView.setIconifiedByDefault(false);

        recyclerView = (RecyclerView) findViewById(R.id.rv_item_names_activity_select_item_from_list);
        adapter = new SearchResultAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // Starts empty so that findStoreCode returns null until a store list arrives.
        stores = new ArrayList<>();
        adapter.setListener(this::finishWithSelection);
        // type_stores loads nothing when city_name is missing, and any other type loads nothing,
        // so the list stays empty.
        if (itemType.equalsIgnoreCase("type_cities")) {
            loader.loadCities();
            searchView.setQueryHint(getString(R.string.search_city));
        } else if (itemType.equalsIgnoreCase("type_stores")) {
            if (cityName != null) {
                loader.loadStores(cityName);
                searchView.setQueryHint(getString(R.string.search_store));
            }
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters the adapter's rows; submitting returns false and leaves
                // handling to the SearchView.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }
}
