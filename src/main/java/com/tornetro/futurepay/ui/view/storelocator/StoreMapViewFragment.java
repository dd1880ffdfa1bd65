/*
 * Map page of the store locator. It reads the parent's shared StoreLocatorViewModel, redraws store
 * markers whenever the store list changes, keeps the user's location, and ties the directions
 * action to the view model's loading flag. Map calls wait for onMapReady: until mapReady is set,
 * the observers only record state, and onMapReady then replays the stored list and the listener
 * choice. A city search goes through StoresLoader, whose results are written back to the view
 * model and so reach the markers through the same observer. Each marker carries its StoreItem as a
 * tag, which the info window adapter and the directions handler read.
 */
package com.tornetro.futurepay.ui.view.storelocator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.dto.StoreItem;
import com.tornetro.futurepay.ui.viewmodel.StoreLocatorViewModel;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.util.List;

public class StoreMapViewFragment extends Fragment implements OnMapReadyCallback, StoreListCallbacks.StoreListCallback {

    private ImageButton searchButton;
    private AutoCompleteTextView citySearch;
    private GoogleMap googleMap;
    /**
     * showCurrentLocation mirrors the view model's loading flag (see onCreateView). It gates both
     * the user marker and the directions action.
     */
    private boolean mapReady, showCurrentLocation;
    private StoreLocatorViewModel viewModel;
    private StoresLoader storesLoader;
    private Location currentLocation;
    private ProgressDialog progressDialog;

    /**
     * Markers need a bitmap, so the vector drawable is rasterized at its intrinsic size into an
     * ARGB_8888 bitmap. A new bitmap is built for every marker.
     */
    private BitmapDescriptor createMarkerIcon(Context context, int vector) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vector);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        vectorDrawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * The arguments bundle is empty, and this fragment reads no arguments.
     */
    public static StoreMapViewFragment newInstance() {
        Bundle args = new Bundle();
        StoreMapViewFragment fragment = new StoreMapViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setCurrentLocation(Location location) {
        this.currentLocation = location;
    }

    /**
     * When offline, a toast is shown and the method returns before hiding the keyboard. Empty text
     * skips the request but still hides the keyboard. The typed text is passed to loadStores as
     * its cityId, exactly as entered.
     */
    private void onSearchClicked(View view) {
        String city = citySearch.getText().toString();
        if (!TextUtils.isEmpty(city)) {
            if (getContext()!=null && !UiHelper.isNetworkConnected(getContext())){
                Toast.makeText(getContext(),R.string.please_turn_on_net,Toast.LENGTH_SHORT).show();
                return;
            }
            MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_more_store_locator_mapview_search_initiated_click",
                    new PayloadBuilder().putAttrString("fp_city", city));
            storesLoader.loadStores(city);
        }
        if (getActivity() != null) {
            UiHelper.hideKeyboard(getActivity());
        }
    }


    /**
     * Directions open only while showCurrentLocation is true and both coordinates are nonzero. The
     * ACTION_VIEW intent hands the maps URL with the store as destination to whichever app handles
     * it.
     */
    private void onInfoWindowClicked(Marker marker) {
        if (marker.getTag() instanceof StoreItem) {
            MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_more_store_locator_mapview_store_direction_initiated_click");
            StoreItem item = (StoreItem) marker.getTag();
            AppLogger.logInfo("Store-locator", item.toString() + " " + showCurrentLocation);
            if (showCurrentLocation && item.getLatitude() !=0.0 && item.getLongitude()!=0.0 ) {
                String uri = "http://maps.google.com/maps?daddr=" + item.getLatitude() +
                        "," + item.getLongitude();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(intent);
            }
        }
    }

    /**
     * Kept as a field so setCurrentLocationEnabled and onMapReady attach or detach the same
     * listener instance.
     */
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;


    /**
     * Fragments need a public no-argument constructor to be recreated; the method reference is
     * bound once here.
     */
    public StoreMapViewFragment(){
        infoWindowClickListener = this::onInfoWindowClicked;
    }

    /**
     * Before the map is ready, only the flag is stored and onMapReady applies it later. Passing
     * null removes the listener, so info-window taps do nothing.
     */
    private void setCurrentLocationEnabled(Boolean enabled){
        this.showCurrentLocation = enabled;
        if (mapReady){
            googleMap.setOnInfoWindowClickListener(enabled ? infoWindowClickListener : null);
        }
    }

    /**
     * Clears every marker, including the user marker, then adds one marker per store with usable
     * coordinates. A store is skipped only when both coordinates are zero, but the camera moves
     * only if the last placed store has both coordinates nonzero. Example: stores at (12.9, 77.5),
     * (0, 0) and (13.0, 77.6) give two markers and a camera on (13.0, 77.6) at zoom 13. If the
     * user marker is drawn, the camera moves to it instead. With the map not ready nothing is
     * drawn; onMapReady replays the list.
     */
    private void showStoreMarkers(List<StoreItem> stores) {
        if (mapReady) {
            googleMap.clear();
            double lat = 0; double lon = 0;
            for (StoreItem store : stores) {
                if (store.getLatitude() == 0 && store.getLongitude() ==0){
                    continue;
                }
                lat = store.getLatitude();
                lon = store.getLongitude();
                Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon)).icon(createMarkerIcon(getContext(), R.drawable.store_locator_map_picker)));
                marker.setTag(store);
            }
            if (lat !=0.0 && lon!=0.0) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 13f));
            }
            if (currentLocation != null && showCurrentLocation){
                // The user marker is tagged with a StoreItem built from a label, so the info
                // window adapter and the directions handler treat it as a store.
                googleMap.addMarker(new MarkerOptions().position(new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude()))
                                    .icon(createMarkerIcon(getContext(),R.drawable.map_person_location))).setTag(new StoreItem(getString(R.string.current_location)));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude()),13f));
            }
        }
    }

    /**
     * Returning false keeps the map's default behaviour of centring on the marker and opening its
     * info window, so this method only logs the tap.
     */
    private static boolean onMarkerClicked(Marker marker) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_more_store_locator_mapview_store_selected_click");
        return false;
    }

    /**
     * Takes the raw list from the view model; a threshold of 1 starts suggesting after the first
     * typed character.
     */
    private void setCitySuggestions(List cities) {
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, cities);
        citySearch.setAdapter(adapter);
        citySearch.setThreshold(1);
    }

    /**
     * Replaces all markers, including the user marker, with this store alone and opens its info
     * window. Nothing is drawn unless the map is ready and both coordinates are nonzero. Because
     * the clear runs first, a store without coordinates leaves the map empty.
     */
    public void showStore(StoreItem store) {
        if (mapReady) {
            googleMap.clear();
            if (store.getLatitude() !=0 && store.getLongitude()!=0) {
                double lat = store.getLatitude();
                double lon = store.getLongitude();
                Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon)).icon(createMarkerIcon(getContext(), R.drawable.store_locator_map_picker)));
                marker.setTag(store);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 13f));
                marker.showInfoWindow();
            }
        }
    }

    /**
     * getInfoWindow returns null, so the map keeps its default frame and places the view from
     * getInfoContents inside it.
     */
    private final class StoreInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.popup_store_locator_map, null);
            TextView storeName = (TextView) view.findViewById(R.id.tv_store_name_store_locator_map_pop);
            TextView storeLocation = (TextView) view.findViewById(R.id.tv_store_location_store_locator_map_pop);
            ImageView storeNameIcon = (ImageView) view.findViewById(R.id.iv_store_name_store_locator_map_pop);
            ImageView locationIcon = (ImageView) view.findViewById(R.id.iv_location_store_locator_map_pop);
            if (marker.getTag() instanceof StoreItem) {
                StoreItem item = (StoreItem) marker.getTag();

                // An empty name or address hides both the text and its icon. A tag that is not a
                // StoreItem leaves the layout exactly as inflated.
                if (TextUtils.isEmpty(item.getName())) {
                    storeName.setVisibility(View.GONE);
                    storeNameIcon.setVisibility(View.GONE);
                } else {
                    storeName.setText(item.getName());
                }

                if (TextUtils.isEmpty(item.getAddress())) {
                    storeLocation.setVisibility(View.GONE);
                    locationIcon.setVisibility(View.GONE);
                } else {
                    storeLocation.setText(item.getAddress());
                }
            }
            return view;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    /**
     * City-search results from StoresLoader are written into the shared view model rather than
     * drawn directly, so the observers set up in onCreateView do the redraw.
     */
    @Override
    public void onStoresLoaded(List<StoreItem> stores) {
        viewModel.setLoading(false);
        viewModel.setStores(stores);
    }

    @Override
    public void showMessage(String message) {
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void setBusy(boolean busy) {
        // Unlike the parent's setBusy, there is no context check; the dialog exists only after
        // onCreateView.
        if (busy){
            progressDialog.show();
        }else{
            progressDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Prefers the parent fragment's view model so that stores, cities, location and loading
        // state are shared with StoreLocatorFragment. Used on its own, the fragment gets a private
        // instance.
        viewModel = getParentFragment() != null ? ViewModelProviders.of(getParentFragment()).get(StoreLocatorViewModel.class) :
                ViewModelProviders.of(this).get(StoreLocatorViewModel.class);
        progressDialog = UiHelper.createProgressDialog(getContext());
        View view = inflater.inflate(R.layout.fragment_store_map_view, container, false);
        this.storesLoader = new StoresLoader(this);
        this.citySearch = (AutoCompleteTextView) view.findViewById(R.id.actv_search_city_fragment_store_map_view);
        this.searchButton = (ImageButton) view.findViewById(R.id.ibtn_search_fragment_store_map_view);
        // The layout must contain a SupportMapFragment under this id; getMapAsync later calls
        // onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_stores_map_fragment_store_map_view);
        mapFragment.getMapAsync(this);
        this.searchButton.setOnClickListener(this::onSearchClicked);
        // The observers are bound to the view lifecycle, so they stop at onDestroyView and are
        // added again when the view is recreated.
        viewModel.getCities().observe(getViewLifecycleOwner(), this::setCitySuggestions);
        viewModel.getStores().observe(getViewLifecycleOwner(), this::showStoreMarkers);
        viewModel.getLocation().observe(getViewLifecycleOwner(), this::setCurrentLocation);
        // The loading flag, not a location value, drives setCurrentLocationEnabled.
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::setCurrentLocationEnabled);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed so a dialog that is still showing does not outlive the view.
        progressDialog.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() != null) {
            UiHelper.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.mapReady = true;
        this.googleMap.setInfoWindowAdapter(new StoreInfoWindowAdapter());
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(20.5937, 78.9629), 1));
        googleMap.setOnInfoWindowClickListener(showCurrentLocation ? infoWindowClickListener : null);
        List<StoreItem> stores = viewModel.getStores().getValue();
        if (stores != null) {
            showStoreMarkers(stores);
        }
        googleMap.setOnMarkerClickListener(StoreMapViewFragment::onMarkerClicked);
    }

}
