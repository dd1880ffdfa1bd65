/*
 * Hosts the store locator screen: a two-tab pager with a map page and a list page, backed by a
 * StoreLocatorViewModel that this fragment scopes and the map page reads through
 * getParentFragment. When the view is created, the fragment requests location permission, loads
 * cities, checks location settings and asks the fused location client for the last known fix. A
 * fix becomes a nearby-stores request, and the result arrives in onStoresLoaded and is written
 * into the view model. A local broadcast receiver, registered and unregistered with the view,
 * re-runs the last-location lookup through the two LocationListener callbacks. onStoreSelected
 * draws the chosen store on the map page and switches the pager to it.
 */
package com.tornetro.futurepay.ui.view.storelocator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.broadcasts.LocationOnBM;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.dto.StoreItem;
import com.tornetro.futurepay.ui.view.WebViewFragment;
import com.tornetro.futurepay.ui.viewmodel.StoreLocatorViewModel;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.permission.PermissionHelper;

import java.util.List;

public class StoreLocatorFragment extends Fragment implements LocationOnBM.LocationListener, Dismissable,
        StoresListFragment.StoresListCallback,
        StoreListCallbacks.StoreListCallback {

    private ViewPager         viewPager;
    private ProgressDialog    progressDialog;
    private StoreLocatorViewModel viewModel;
    private StoreLocatorPagerAdapter pagerAdapter;

    private FusedLocationProviderClient locationClient;
    private NavController navController;
    private LocationOnBM locationOnBM;

    /**
     * Both host fields are optional and stay null when the attaching context does not implement
     * the interface.
     */
    private ProgressCallback fragmentHost;
    private FlagCallback activityHost;

    /**
     * Turns a location fix into a nearby-stores request. A null fix, which the fused client can
     * report, or a detached fragment ends here. With no network nothing is requested and the
     * loading flag is left unchanged. The flag is set before the request so that onStoresLoaded
     * can clear it, and the location is stored so the map page can mark the user's position.
     */
    private void requestStoresNear(Location location) {
        if (location == null || getContext() == null) {
            return;
        }
        if (UiHelper.isNetworkConnected(getContext())) {
            viewModel.setLoading(true);
            viewModel.setLocation(location);
            viewModel.loadStoresNearLocation(this, location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Only a ResolvableApiException can be resolved by the user: it launches the system dialog for
     * changing location settings, and the result goes to the host activity under request code 165.
     * Any other failure, or a failure to launch the dialog, leaves the settings unchanged.
     */
    private void handleLocationSettingsError(Exception e) {
        if (e instanceof ResolvableApiException) {
            try {
                ResolvableApiException apiException = (ResolvableApiException) e;
                apiException.startResolutionForResult(getActivity(), 165);
            } catch (IntentSender.SendIntentException ignored) {
            }
        }
    }

    /**
     * Reads the cached last fix rather than asking for live updates. Only success is handled, so a
     * failed lookup does nothing, and the fix passed on may be null.
     */
    private void requestLastLocation() {
        locationClient.getLastLocation().addOnSuccessListener(location -> {
            requestStoresNear(location);
        });
    }

    /**
     * Both actions reach this fragment through LocationOnBM, which is built with this fragment as
     * its listener. The field keeps the receiver so onDestroyView can unregister the same
     * instance.
     */
    private void registerLocationReceiver() {
        locationOnBM = new LocationOnBM(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("location_turned_on");
        filter.addAction("location_permission_given");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(locationOnBM, filter);
    }

    private void navigateToOffline() {
        navController.navigate(R.id.dst_fragment_offline);
    }

    /**
     * Re-runs the last-location lookup. onLocationPermissionGranted takes the same path.
     */
    @Override
    public void onLocationTurnedOn() {
        requestLastLocation();
    }

    /**
     * Replaces the markers with the chosen store only and switches the pager to the map.
     */
    @Override
    public void onStoreSelected(StoreItem store) {
        pagerAdapter.showStoreOnMap(store);
    }

    /**
     * Receives the result requested in requestStoresNear. The loading flag is cleared and the list
     * stored in the shared view model, whose observers on the map page do the redraw.
     */
    @Override
    public void onStoresLoaded(List<StoreItem> stores) {
        viewModel.setLoading(false);
        viewModel.setStores(stores);
    }

    @Override
    public void onLocationPermissionGranted() {
        requestLastLocation();
    }

    /**
     * getView is null once the view is gone, so late messages are dropped.
     */
    @Override
    public void showMessage(String message) {
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Only records the back-click event; nothing is closed or popped here.
     */
    @Override
    public void dismiss2(){
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_more_store_locator_back_click");
    }

    /**
     * Page 0 is the map and page 1 the list. The map fragment the pager instantiates, new or
     * restored, is kept, so showStoreOnMap reaches the same instance the pager shows.
     */
    public final class StoreLocatorPagerAdapter extends FragmentPagerAdapter {

        /**
         * Created up front so showStoreOnMap has a target before the pager has instantiated page
         * 0. instantiateItem later replaces it with the instance the pager actually attaches.
         */
        private StoreMapViewFragment mapFragment;

        public StoreLocatorPagerAdapter(FragmentManager fm) {
            super(fm);
            mapFragment = StoreMapViewFragment.newInstance();
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 2, so only cases 0 and 1 are ever requested. The pager calls getItem
            // only when the fragment manager holds no fragment for that position.
            switch (position) {
                case 0:
                    return mapFragment;
                case 1:
                    return StoresListFragment.newInstance();
                default:
                    return WebViewFragment.newInstance(getString(R.string.zz_tnc, "https://tnc.example/", "fp"), this.getClass());
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // The type check leaves the field unchanged if page 0 ever yields another fragment
            // type.
            if (position == 0 && item instanceof StoreMapViewFragment) {
                mapFragment = (StoreMapViewFragment) item;
            }
            return item;
        }

        /**
         * If the map is not ready yet, showStore draws nothing, but the pager still switches to
         * the map page.
         */
        public void showStoreOnMap(StoreItem store) {
            mapFragment.showStore(store);
            viewPager.setCurrentItem(0);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 1 falls back to the map title.
            int resId;
            switch (position) {
                case 1:
                    resId = R.string.list_view;
                    break;
                default:
                    resId = R.string.map_view;
            }
            return getString(resId);
        }
    }

    /**
     * Only asks whether the current device settings satisfy the request; success is ignored and
     * failure goes to handleLocationSettingsError. Each setPriority call overwrites the previous
     * one, so the check runs at low-power priority. The failure listener is scoped to the
     * activity, so it is removed when that activity stops.
     */
    protected void checkLocationSettings() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(1000);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(getContext());

        client.checkLocationSettings(builder.build())
                .addOnFailureListener(getActivity(),e -> {
                    handleLocationSettingsError(e);

                });
    }

    @Override
    public void setBusy(boolean busy) {
        // Guards against busy callbacks that arrive after detach. progressDialog exists only once
        // onCreateView has run.
        if (getContext() == null){
            return;
        }
        if (busy) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host may implement either callback, both or neither. Each one found is stored: the
        // ProgressCallback is told to hide its progress, and the FlagCallback is set to loading
        // with the back button shown.
        if (context instanceof ProgressCallback) {
            this.fragmentHost = (ProgressCallback) context;
            this.fragmentHost.setProgressVisible(false);
        }
        if (context instanceof FlagCallback) {
            this.activityHost = (FlagCallback) context;
            this.activityHost.setLoading(true);
            this.activityHost.setBackVisible(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires this fragment to sit inside a navigation host; the offline redirect in onResume
        // uses this controller.
        this.navController = NavHostFragment.findNavController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Scoped to this fragment, so the map page, which asks its parent fragment for the same
        // class, gets this same instance.
        this.viewModel = ViewModelProviders.of(this).get(StoreLocatorViewModel.class);
        // The permission is requested through the activity, so the grant result is delivered to
        // the activity, not to this fragment.
        if (!PermissionHelper.hasLocationPermissions(getActivity())) {
            PermissionHelper.requestLocationPermissions(getActivity(), 198);
        }
        View view = inflater.inflate(R.layout.fragment_store_locator, container, false);
        this.progressDialog = UiHelper.createProgressDialog(getContext());
        // Cities are fetched on each view creation, and only while online.
        if (getContext() != null && UiHelper.isNetworkConnected(getContext())) {
            this.viewModel.loadCities(this);
        }
        // The client must exist before requestLastLocation below uses it.
        this.locationClient = LocationServices.getFusedLocationProviderClient(getContext());
        registerLocationReceiver();
        checkLocationSettings();
        requestLastLocation();
        this.viewPager = (ViewPager) view.findViewById(R.id.vp_fragment_store_locator);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_fragment_store_locator);
        // The child fragment manager keeps the pages inside this fragment, which is how the map
        // page finds this fragment's view model through getParentFragment.
        this.pagerAdapter = new StoreLocatorPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        tabLayout.setupWithViewPager(this.viewPager);
        // Logged here because the map is the first page shown; onPageSelected logs it again on
        // every return to page 0, after the toggle event.
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_more_store_locator_mapview_store_on_map_initiated_click");
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_more_store_locator_mapview_listview_toggle_initiated_click");
                if(position == 0){
                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_more_store_locator_mapview_store_on_map_initiated_click");
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistered here because the receiver was registered in onCreateView. Nulling the field
        // makes a repeated call skip the unregister.
        if (locationOnBM != null && getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(locationOnBM);
        }
        locationOnBM = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading state is reasserted on every resume, not only on attach.
        if (this.activityHost != null) {
            this.activityHost.setLoading(true);
        }
        if (getContext() != null && !UiHelper.isNetworkConnected(getContext())) {
            // Posted to the main looper so the navigation runs after onResume returns rather than
            // inside the lifecycle callback.
            new Handler().post(() -> {
                navigateToOffline();
            });
        }
    }
}
