/*
 * Runs the signed-in home screen: a navigation graph driven by a bottom bar, a drawer menu fed by
 * a view model, and a toolbar whose widgets the hosted fragments switch through the callback
 * interfaces this activity implements. onCreate sends a logged-out user to the walkthrough and
 * stops there. Otherwise it wires the drawer, the nav controller, the bottom bar and the toolbar
 * buttons, raises the permission and update prompts, and picks a starting tab from the intent.
 * Taps on the bottom bar and the options menu meet in navigateToMenuItem, which hides the one-time
 * shop tooltip, blocks most destinations when no mobile number is stored, and records an analytics
 * event. A stack of destination ids, filled by the destination listener, and a timed exit flag
 * decide what the back button does.
 */
package com.tornetro.futurepay.ui.view.homeactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.HamburgerAdapter;
import com.tornetro.futurepay.callback.DialogCallbacks;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.callback.Retryable;
import com.tornetro.futurepay.callback.StateCallback;
import com.tornetro.futurepay.customes.SingleActionDialogFragment;
import com.tornetro.futurepay.customes.TwoActionsDialogFragment;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.db.entity.MenuItem2;
import com.tornetro.futurepay.db.entity.KeyValuePair;
import com.tornetro.futurepay.dto.IsLoyaltyLinked;
import com.tornetro.futurepay.ui.view.GameZoneFragment;
import com.tornetro.futurepay.ui.view.HomeFragment;
import com.tornetro.futurepay.ui.view.WebViewFragment;
import com.tornetro.futurepay.ui.view.faq.FAQsFragment;
import com.tornetro.futurepay.ui.view.feedback.FeedbackFragment;
import com.tornetro.futurepay.ui.view.instantpay.InstantPayFragment;
import com.tornetro.futurepay.ui.view.pricematch.PriceMatchFragment;
import com.tornetro.futurepay.ui.view.shop.ShopFragment;
import com.tornetro.futurepay.ui.view.storelocator.StoreLocatorFragment;
import com.tornetro.futurepay.ui.view.tnc.TnCFragment;
import com.tornetro.futurepay.ui.view.walkthrough.WalkthroughRewampActivity;
import com.tornetro.futurepay.ui.view.wallets.WalletsFragmentUpdate;
import com.tornetro.futurepay.ui.viewmodel.HamburgerViewModel;
import com.tornetro.futurepay.util.AppUpdateDialogs;
import com.tornetro.futurepay.util.CryptoUtils;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.DeviceStateChecker;
import com.tornetro.futurepay.util.LinkNavigator;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.permission.PermissionHelper;
import com.calravik.retail.android.Plot;

import partner.sdk.PartnerPayload;
import partner.sdk.PartnerSdkLauncher;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;

/**
 * Hosted fragments reach this activity through its callback interfaces to change the title, the
 * toolbar and app bar, the back and profile widgets, and the bottom bar's visibility.
 */
public class HomeActivity extends BaseHomeActivity implements View.OnClickListener, HamburgerAdapter.HamburgerItemListener , FlagCallback, StateCallback, Dismissable, ProgressCallback, Retryable, HomeContract.HomeView {

    private CircleImageView instantPayAvatar;
    private BottomNavigationView bottomNavigation;
    /**
     * Ids of the destinations visited since home was last shown. onDestinationChanged clears and
     * refills it, and onBackPressed pops it and reads its size.
     */
    private Stack<Integer> tabStack;
    private FrameLayout profileContainer;

    private ImageButton backButton;
    private ImageView backIcon, notificationButton;

    private TextView titleView, welcomeView, toolbarTitleView;
    private ViewGroup shopTooltipView, dimOverlay;

    /**
     * Holds true only on the launch that first showed the tooltip. Hiding the tooltip does not
     * reset it, so each later check hides the already hidden views again.
     */
    private boolean showShopTooltip;

    private Toolbar toolbar;
    private AppBarLayout appBar;

    private AlertDialog linkDialog;

    private HamburgerViewModel hamburgerViewModel;
    private HamburgerAdapter menuAdapter;

    private DrawerLayout drawer;

    /**
     * Computed once in onCreate from the stored mobile number. While it is false, every
     * destination except home and offers opens the login dialog instead.
     */
    private boolean hasMobile;
    private boolean resumed;


    /**
     * The first back press at home sets this, and resetExitFlag clears it 2000 ms later. A second
     * press inside that window finishes the activity.
     */
    private boolean exitPressed = false;

    /**
     * onUpdateClicked posts updateTask only while this is true. onStop clears it, so a task still
     * pending when the activity stops is dropped.
     */
    private boolean hasPendingUpdate;
    private Runnable updateTask;
    /**
     * Built by a field initializer bound to this activity. onItemClick uses it to start the
     * partner flow, whose token comes back to handlePayload.
     */
    private final PartnerSdkLauncher sdkLauncher = new PartnerSdkLauncher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Plot.init(this);
        // Runs before the login check, so the account id is tagged as user_id even when the user
        // is about to be redirected.
        Plot.setStringSegmentationProperty("user_id", String.valueOf(CustomerPrefs.getFpAccountId(this)));

        tabStack = new Stack<>();
        bottomNavigation = findViewById(R.id.navigation);
        toolbar = findViewById(R.id.toolbar_app_bar_home);
        profileContainer = findViewById(R.id.fl_profile);
        toolbarTitleView = findViewById(R.id.tv_title_toolbar);
        titleView = findViewById(R.id.tv_title_app_bar_home);
        welcomeView = findViewById(R.id.tv_welcome_text_app_bar_home);
        TextView helloView = findViewById(R.id.tv_hello_nav_title);
        CircleImageView profileImage = findViewById(R.id.civ_profile);
        CircleImageView navProfileImage = findViewById(R.id.civ_profile_nav);
        instantPayAvatar = findViewById(R.id.civ_instant_pay_activity_home);
        drawer = findViewById(R.id.drawer_layout_activity_home);
        ImageView logoView = findViewById(R.id.iv_logo_actionbar_text_icons);
        notificationButton = findViewById(R.id.iv_notification_activity_home);
        backIcon = findViewById(R.id.iv_back_iv_actionbar_text_icons);
        appBar = findViewById(R.id.appbar_activity);
        backButton = findViewById(R.id.ibtn_back_app_bar_home);
        dimOverlay = findViewById(R.id.vg_dim_shop_tool_tip_app_bar_home);
        shopTooltipView = findViewById(R.id.fl_shop_tool_tip_app_bar_home);

        // The mobile number is read here but only turned into hasMobile once the user is known to
        // be logged in.
        String mobileNumber = CustomerPrefs.getString(this, "customer_details", "mobile");

        // exitToWalkthrough finishes the activity, and the return skips all the wiring below. The
        // views and the nav controller are never set up for this instance.
        if (!CustomerPrefs.isLoggedIn(this)) {
            exitToWalkthrough();
            return;
        }

        hasMobile = !TextUtils.isEmpty(mobileNumber);

        // The drawer toggle needs drawer and toolbar, and the profile click needs
        // profileContainer, so all three lookups above must come first.
        setupNavigationDrawer();

        // The controller is handed to the base class and its graph is set before the bottom bar
        // listener and the destination listener use it.
        navController = Navigation.findNavController(this, R.id.home_nav_host_fragment);
        super.setNavController(navController);
        setSupportActionBar(toolbar);
        navController.setGraph(R.navigation.nav_host_home);
        setupBottomNavigation(bottomNavigation, navController);

        String name = CustomerPrefs.getFirstName(this);

        helloView.setText(getString(R.string.hello_zz, name));

        // The first name is captured once here. A later change to the stored name does not refresh
        // the home greeting until the activity is created again.
        NavController.OnDestinationChangedListener destinationChangeListener = (controller, destination, args) -> HomeActivity.this.onDestinationChanged(name, controller, destination, args);

        navController.addOnDestinationChangedListener(destinationChangeListener);
        logoView.setOnClickListener(this::onHomeClicked);

        setupToolbarButtons();
        requestLocationPermission();
        checkAppUpdate();

        // Re-saves the stored loyalty state. The link dialog only appears when the launching
        // intent carries show_loyalty_dialog.
        onLoyaltyLoaded(CustomerPrefs.getLoyaltyLinked(this));

        instantPayAvatar.setOnClickListener(this::onInstantPayClicked);

        VectorDrawableCompat profileDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_defaultprofile, null);
        profileImage.setImageDrawable(profileDrawable);
        navProfileImage.setImageDrawable(profileDrawable);

        // The flag is written right after the tooltip is shown, so it appears on one launch only,
        // even if the user never dismisses it.
        this.showShopTooltip = !CustomerPrefs.getBoolean(this, "customer_details", "dont_show_shop_tooltip");

        if (showShopTooltip) {
            setShopTooltipVisible(true);
            CustomerPrefs.putBoolean(this, "customer_details", "dont_show_shop_tooltip", true);
        }

        dimOverlay.setOnTouchListener(this::onTooltipTouch);

        // The bottom bar listener is already set, so the setSelectedItemId calls in
        // selectInitialTab pass through navigateToMenuItem, with its login gate and tracking.
        selectInitialTab();

        handleLaunchLinks();


        if (UiHelper.isClonedApp(this)) {
            // The dialog's single action finishes the activity.
            SingleActionDialogFragment.newInstance(R.string.cloned_app, this::closeScreen)
                    .show(getSupportFragmentManager(), "CLONED_APP");
        }

        Intent intent = getIntent();
        intent.getAction();
        intent.getData();
    }

    /**
     * Navigates directly instead of through navigateToMenuItem, so no feature event is tracked and
     * the bottom bar selection is left unchanged.
     */
    private void onInstantPayClicked(View buttonView) {
        if (showShopTooltip) setShopTooltipVisible(false);
        if (!hasMobile) {
            showLoginDialog();
            return;
        }
        navController.navigate(R.id.dst_instant_pay_fragment);
    }

    /**
     * Always returns true, so the touch is consumed and never reaches the views under the dim
     * overlay, whether or not the tooltip was visible.
     */
    private boolean onTooltipTouch(View v, MotionEvent event) {
        if (showShopTooltip) {
            setShopTooltipVisible(false);
        }
        return true;
    }

    private void setShopTooltipVisible(boolean visible) {
        // The tooltip and its dim overlay always share one visibility.
        int visibility = visible ? View.VISIBLE : View.GONE;
        shopTooltipView.setVisibility(visibility);
        dimOverlay.setVisibility(visibility);
    }

    private void closeScreen(View ignored) {
        finish();
    }

    /**
     * Reads the rate and update flags from two preference groups. A forced update returns early,
     * so the rate-us dialog never stacks on top of it. For example, updateAvailable true,
     * forceUpgrade false and show_rate_us true shows both dialogs, one after the other.
     */
    private void checkAppUpdate() {
        boolean showRateUpdate = CustomerPrefs
                .getBoolean(this, "app_update_data", "show_rate_us");

        boolean showRate = CustomerPrefs
                .getBoolean(this, "app_details", "show_rate_us");

        boolean forceUpgrade = CustomerPrefs
                .getBoolean(this, "app_update_data", "force_update");

        boolean updateAvailable = CustomerPrefs
                .getBoolean(this, "app_update_data", "is_latest_update");

        String updateLink = CustomerPrefs
                .getString(this, "app_details", "rate_app_link");

        if (updateAvailable) {
            AppUpdateDialogs.showUpdateDialog(this, forceUpgrade, updateLink, this::onUpdateClicked);

            if (forceUpgrade)
                return;
        }

        if (showRateUpdate || showRate) {
            showRateUsDialog();
        }
    }

    private void onUpdateClicked(View ignored) {
        // Runs the pending update task once, if one is waiting
        if (hasPendingUpdate) {
            new Handler().post(updateTask);
        }
        // Cleared even when nothing was pending, so repeated clicks post the task at most once.
        hasPendingUpdate = false;
    }

    private void onNotificationClicked(View ignored) {
        navController.navigate(R.id.dst_my_coupon_fragment);
    }

    private void onTopStripBackClicked(View ignored) {
        // The source page is captured before onBackPressed changes the current fragment, so the
        // event names the screen being left.
        PayloadBuilder builder = new PayloadBuilder()
                .putAttrString("fp_source_page", currentScreenName());

        MoEngageTracker.trackEvent(this, "fp_top_strip_back_initiated_click", builder);
        onBackPressed();
    }

    private void setupToolbarButtons() {
        notificationButton.setOnClickListener(this::onNotificationClicked);

        View.OnClickListener listener = this::onTopStripBackClicked;

        backIcon.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
    }

    /**
     * Does nothing when the current fragment is a HomeFragment, which includes the case where the
     * nav host has no child. openHome calls this with a null view, which the method never reads.
     */
    private void onHomeClicked(View ignored) {
        Fragment current = currentFragment();

        if (!(current instanceof HomeFragment)) {

            PayloadBuilder builder = new PayloadBuilder()
                    .putAttrString("fp_source_page", currentScreenName());

            MoEngageTracker.trackEvent(this, "fp_top_strip_home_initiated_click", builder);
            navController.navigate(R.id.dst_home_frgment, null);
            // Checking the menu item directly keeps the bar in step with the navigation just done
            // without firing the bar's selection listener a second time.
            bottomNavigation.getMenu().getItem(0).setChecked(true);
            try {
                UiHelper.hideKeyboard(this);
            } catch (Exception e){
                // A failure to hide the keyboard is only printed, so the home navigation above
                // still stands.
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps selected_tab_position to a tab. For example, 3 selects game zone. A value of 0, or any
     * value outside 1 to 4, leaves the bar's default selection alone.
     */
    private void selectInitialTab() {
        Intent intent = getIntent();

        if (intent.hasExtra("selected_tab_position")) {
            int index = intent.getIntExtra("selected_tab_position", 0);

            switch (index) {
                case 1:
                    bottomNavigation.setSelectedItemId(R.id.dst_wallets_fragment);
                    break;
                case 2:
                    bottomNavigation.setSelectedItemId(R.id.dst_instant_pay_fragment);
                    break;
                case 3:
                    bottomNavigation.setSelectedItemId(R.id.dst_game_zone_fragment);
                    break;
                case 4:
                    bottomNavigation.setSelectedItemId(R.id.dst_shop_fragment);
                    break;
            }
        }
    }

    private void setupBottomNavigation(BottomNavigationView navigationView,
                                       NavController navController) {
        // The bar marks the tapped item selected only when the listener returns true.
        // navigateToMenuItem returns false when navigation throws IllegalArgumentException.
        navigationView.setOnNavigationItemSelectedListener(item -> onNavItemSelected(navController, item));
    }

    /**
     * Only the account and notifications ids are forwarded. The method returns true for every
     * item, so the menu treats all of them as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.dst_my_account_activity ||
                item.getItemId() == R.id.dst_notifications_activity) {
            navigateToMenuItem(item, navController, false);
        }

        return true;
    }

    private boolean onNavItemSelected(NavController navController, MenuItem item) {
        return navigateToMenuItem(item, navController, true);
    }

    /**
     * Shared by the bottom bar and the options menu. It hides the tooltip for the five tab ids,
     * applies the mobile-number gate, tracks a feature event, and navigates. The offers id leads
     * to the home destination. The other tab ids are navigated only when the current fragment is
     * not already of that tab's type, so the same screen is not pushed twice.
     */
    private boolean navigateToMenuItem(MenuItem item, NavController navController, boolean fromBottomNavigation) {
        NavOptions navOptions = new NavOptions.Builder()
                .build();

        try {
            if (item.getItemId() == R.id.dst_offers_fragment ||
                    item.getItemId() == R.id.dst_wallets_fragment ||
                    item.getItemId() == R.id.dst_instant_pay_fragment ||
                    item.getItemId() == R.id.dst_game_zone_fragment ||
                    item.getItemId() == R.id.dst_shop_fragment) {

                if (showShopTooltip) {
                    setShopTooltipVisible(false);
                }
            }

            // Home and offers stay reachable without a mobile number. Every other id, tabs
            // included, opens the login dialog instead.
            if (!hasMobile && item.getItemId() != R.id.dst_offers_fragment &&
                    item.getItemId() != R.id.dst_home_frgment) {
                showLoginDialog();
            } else {
                Fragment fragment = currentFragment();

                if (item.getItemId() == R.id.dst_offers_fragment) {
                    PayloadBuilder builder = new PayloadBuilder()
                            .putAttrString("fp_source_page", currentScreenName());

                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_offer_feature_selected_click", builder);

                    if (!(fragment instanceof HomeFragment)) {
                        navController.navigate(R.id.dst_home_frgment, null, navOptions);
                    }

                } else if (item.getItemId() == R.id.dst_game_zone_fragment) {
                    PayloadBuilder builder = new PayloadBuilder()
                            .putAttrString("fp_source_page", currentScreenName());

                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_gamezone_feature_selected_click", builder);

                    if (!(fragment instanceof GameZoneFragment)) {
                        navController.navigate(item.getItemId(), null, navOptions);
                    }
                } else if (item.getItemId() == R.id.dst_wallets_fragment) {
                    PayloadBuilder builder = new PayloadBuilder()
                            .putAttrString("fp_source_page", currentScreenName());

                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_wallet_feature_selected_click", builder);

                    if (!(fragment instanceof WalletsFragmentUpdate)) {
                        navController.navigate(item.getItemId(), null, navOptions);
                    }
                } else if (item.getItemId() == R.id.dst_instant_pay_fragment) {
                    PayloadBuilder builder = new PayloadBuilder()
                            .putAttrString("fp_source_page", currentScreenName());

                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_instantpay_feature_selected_click", builder);

                    if (!(fragment instanceof InstantPayFragment))
                        navController.navigate(item.getItemId(), null, navOptions);
                } else if (item.getItemId() == R.id.dst_shop_fragment) {
                    // The shop event is sent without the fp_source_page attribute that the other
                    // tab events carry.
                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_shop_home_initiated_click");

                    if (!(fragment instanceof ShopFragment)) {
                        navController.navigate(item.getItemId(), null, navOptions);
                    }
                }else if(item.getItemId() == R.id.dst_my_account_activity){
                    // The account destination needs a network connection. Without one, the user
                    // gets a snackbar through showMessage and no navigation happens.
                    if (!UiHelper.isNetworkConnected(this)) {
                        showMessage(getString(R.string.please_turn_on_net));
                    }else {
                        navController.navigate(item.getItemId(), null, navOptions);
                    }
                } else {
                    // Any other id is used directly as a graph destination. An id the graph does
                    // not know throws IllegalArgumentException, which is caught below.
                    navController.navigate(item.getItemId(), null, navOptions);
                }
            }

            // The drawer is closed whichever way the gate went, including after the login dialog.
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } catch (IllegalArgumentException error) {
            return false;
        }
    }

    private void setupNavigationDrawer() {


        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // The drawer indicator is turned off after syncing, so the toolbar shows no drawer icon.
        // The drawer opens from profileContainer instead.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);

        RecyclerView recyclerViewMenu = findViewById(R.id.rv_bottom_sheet_items_fragment_bottom_sheet_ham);
        ViewModelDbFactory factory = new ViewModelDbFactory(getApplication(),
                AppDatabase.getInstance(this));

        hamburgerViewModel = ViewModelProviders.of(this, factory)
                .get(HamburgerViewModel.class);

                // The observer is registered before menuAdapter exists. LiveData delivers only
                // once the activity is started, which comes after onCreate has created the
                // adapter.
                hamburgerViewModel.getMenuItems()
                .observe(this, this::updateHamburgerItems);


                hamburgerViewModel.loadMenu(null);

        recyclerViewMenu.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new HamburgerAdapter(new ArrayList<>(), this);
        menuAdapter.setItemListener(this);
        recyclerViewMenu.setAdapter(menuAdapter);



        // The request is tied to this activity's lifecycle. When it completes, the same bitmap
        // goes into both profile images, which are looked up again by id.
        Glide.with(this)
                .asBitmap()
                .load("https://images.example/profile-photo.jpg")
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        CircleImageView navprofilepic =  (CircleImageView) HomeActivity.this.findViewById(R.id.civ_profile_nav) ;
                        CircleImageView homeactivitypic =  (CircleImageView) HomeActivity.this.findViewById(R.id.civ_profile) ;
                        navprofilepic.setImageBitmap(resource);
                        homeactivitypic.setImageBitmap(resource);

                    }
                });


        profileContainer.setOnClickListener(this::openNavigationDrawer);
    }



    /**
     * Sorts the delivered list in place, using MenuItem2's own ordering, before handing it
     * to the adapter.
     */
    private void updateHamburgerItems(List<MenuItem2> menuItems) {
        Collections.sort(menuItems);
        menuAdapter.setItems(menuItems);
    }

    private void onCloseDialogClick(View ignored) {
        // Only valid once showLoyaltyDialog has created linkDialog, because the close button is
        // wired there.
        linkDialog.dismiss();
    }

    private void onLinkDialogDismissed(DialogInterface dialog) {
        MoEngageTracker.trackEvent(this, "fp_sign_up_link_account_closed_click");
    }

    private void openNavigationDrawer(View view) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_home_hb_initiated_click");
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Passes the token from the partner launcher to buildTokenJson. A JSON failure is only
     * printed, and nothing is shown to the user.
     */
    private void handlePayload(PartnerPayload response) {
        String token = response.getToken();

        try {
            buildTokenJson(token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the titles and tabStack in step with navigation. Reaching home clears the stack and
     * then pushes the home id. Another destination is pushed only when the stack is not empty and
     * its top differs. For example, home, wallets, shop gives [home, wallets, shop]. If the first
     * destination reached is not home, the stack stays empty. The peek comparison unboxes the
     * Integer, so ids are compared by value.
     */
    private void onDestinationChanged(String name, NavController controller, NavDestination destination, Bundle args){
        if(destination.getId()== R.id.dst_home_frgment){
            titleView.setText(getString(R.string.hello_zz, name));
            welcomeView.setVisibility(View.VISIBLE);
            tabStack.clear();
        }else {
            // The web view destination keeps whatever title was set before, for example through
            // setTitleText, instead of taking its graph label.
            if(destination.getId() != R.id.dst_webview_fragment){
                titleView.setText(destination.getLabel());
                toolbarTitleView.setText(destination.getLabel());
            }

            welcomeView.setVisibility(View.GONE);

            if(tabStack.empty() || tabStack.peek() == destination.getId()){
                return;
            }
        }
        tabStack.push(destination.getId());
    }

    private void requestLocationPermission() {
        if (!PermissionHelper.hasLocationPermissions(this)) {
            // Request code 198 is matched again in onRequestPermissionsResult.
            PermissionHelper.requestLocationPermissions(this, 198);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked. The broadcast tells listening screens that location
        // access is now granted.
        if (requestCode == 198 &&
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            broadcastLocationGranted();
        }
    }

    private void broadcastLocationGranted() {
        Intent intent = new Intent("location_permission_given");
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = false;
        // The root check runs on every resume, so a rooted device sees the dialog each time the
        // screen returns.
        if (DeviceStateChecker.isDeviceRooted()) {
            UiHelper.showRootDeviceDialog(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK for request 165 is relayed as the location_turned_on local broadcast. No
        // other result is acted on here.
        if(resultCode == RESULT_OK && requestCode == 165){
            Intent intent = new Intent("location_turned_on");
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(intent);
        }
    }

    /**
     * Fragments hear about the press first. Off home, the current id is popped if it tops
     * tabStack. A tab destination, or a stack left with one id, goes straight to home. Otherwise
     * the press falls through to the normal back navigation. For example, with [home, wallets,
     * faq] at faq, the pop leaves two ids, so the system back returns to wallets, and the listener
     * sees wallets already on top and pushes nothing.
     */
    @Override
    public void onBackPressed() {
        notifyFragmentsOnBack();

        int currentId = navController.getCurrentDestination().getId();

        if(currentId != R.id.dst_home_frgment){
                    if(tabStack.size()!=0){
                        if(tabStack.peek() == currentId){
                            tabStack.pop();
                        }
                    }

                    if(currentId == R.id.dst_instant_pay_fragment ||
                            currentId == R.id.dst_game_zone_fragment ||
                            currentId == R.id.dst_offers_fragment ||
                            currentId == R.id.dst_wallets_fragment ||
                            currentId == R.id.dst_shop_fragment ||
                            tabStack.size()==1
                    ){
                        navController.navigate(R.id.dst_home_frgment, null);
                        bottomNavigation.getMenu().getItem(0).setChecked(true);
                        return;
                    }
        }

        // Read again because the block above may have returned. Reaching this line means the
        // current destination is home, or a non-tab screen with a stack size other than 1.
        boolean atHome = navController.getCurrentDestination().getId() == R.id.dst_home_frgment;

        // At home, the first press skips the system back and only arms exitPressed below. A second
        // press inside the window finishes the activity.
        if (!atHome || exitPressed) {
            if(atHome && exitPressed){
                finish();
                return;
            }
            super.onBackPressed();
        }

        try {
            UiHelper.hideKeyboard(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(atHome) {
            exitPressed = true;
            Toast.makeText(this, R.string.press_back_to_exit, Toast.LENGTH_SHORT)
                    .show();

            // Lets the exit window run for 2000 ms. After that, a press at home only arms the flag
            // again.
            new Handler().postDelayed(this::resetExitFlag, 2000);
        }

    }

    private void resetExitFlag(){
        exitPressed = false;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * One-way: a linked account marks the user as a payback user. Nothing here ever sets that flag
     * back to false.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (CustomerPrefs.getBoolean(FPApplication.getInstance(), "customer_details", "is_payback_linked")) {
            CustomerPrefs.putBoolean(FPApplication.getInstance(), "customer_details", "is_payback_user", true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hasPendingUpdate = false;
    }

    /**
     * Forwards the cancel to the current fragment only when it implements Retryable.
     */
    @Override
    public void cancel() {
        Fragment currentFragment = currentFragment();
        if (currentFragment instanceof Retryable) {
            ((Retryable) currentFragment).cancel();
        }
    }

    /**
     * Expects a non-null message. Any message that contains "deadline", in any letter case, is not
     * shown; it cancels the current fragment's work instead.
     */
    @Override
    public void showMessage(String message) {
        if (message.toLowerCase().contains("deadline")) {
            cancel();
            return;
        }
        Snackbar.make(bottomNavigation, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void setTitleText(String title) {
        titleView.setVisibility(View.VISIBLE);

        if(titleView !=null){
            titleView.setText(title);
        }
        if(toolbarTitleView !=null){
            toolbarTitleView.setText(title);
        }


    }

    /**
     * Shows the toolbar and hides the app bar. Hiding only removes the toolbar and leaves the app
     * bar as it was.
     */
    @Override
    public void setRefreshing(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
            appBar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * The toolbar and the app bar are always given opposite visibilities.
     */
    @Override
    public void setLoading(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.GONE);
            appBar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            appBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void retry() {

    }

    /**
     * Swaps the back button with the profile container. Nothing changes while no support action
     * bar is set; onCreate sets one.
     */
    @Override
    public void setOpen(boolean visible) {
        if(getSupportActionBar()!=null) {
            if (visible) {
                backButton.setVisibility(View.VISIBLE);
                profileContainer.setVisibility(View.GONE);

            } else {
                backButton.setVisibility(View.GONE);
                profileContainer.setVisibility(View.VISIBLE);

            }
        }

    }

    @Override
    public void setSelected(boolean onClick) {

    }


    @Override
    public void setBackVisible(boolean visible) {
        backIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Despite the name, this shows or hides the bottom bar together with the instant pay avatar.
     * It does nothing when the bar has not been found.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        if(bottomNavigation !=null){
            int visibility = visible ? View.VISIBLE : View.GONE;
            bottomNavigation.setVisibility(visibility);
            instantPayAvatar.setVisibility(visibility);
        }

    }

    /**
     * Copies the item's parsed attribute pairs into the event payload and tracks its event. It
     * then acts on the item type. An unknown type only tracks the event and closes the drawer.
     */
    @Override
    public void onItemClick(MenuItem2 menuItem, int position) {
        PayloadBuilder builder = new PayloadBuilder();
        List<KeyValuePair> keyValuePairs = menuItem.parseEventAttributes();

        for (int i = 0; i < keyValuePairs.size(); i++) {
            KeyValuePair pair = keyValuePairs.get(i);
            builder.putAttrString(pair.key, pair.value);
        }

        MoEngageTracker.trackEvent(FPApplication.getInstance(), menuItem.moEngageEvent, builder);


        switch (menuItem.type){
            case "pwalink":
                openPwa(menuItem.redirectTo, menuItem.channelType, menuItem.name);
                break;
            case "weblink":
                LinkNavigator.openWebPage(this, menuItem.redirectTo, menuItem.name);
                break;
            case "deeplink":

                // Hides the bottom bar and the avatar before the deep link is handled.
                setProgressVisible(false);
                onUriResult(Uri.parse(menuItem.redirectTo));
                break;

            case "sdk":
                // The SDK flow starts for one partner name only, compared without regard to case.
                // The account id is encrypted before it is handed to the launcher.
                if(menuItem.redirectTo.equalsIgnoreCase("FISDOM")) {
                    int fpAccountId = CustomerPrefs.getFpAccountId(this);
                    String encryptedId = CryptoUtils.encryptWithDefaultKeys(fpAccountId);
                    sdkLauncher.launch(encryptedId, this::handlePayload, "FISDOM");
                }
                break;
        }

        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Always saves the state. Only an unlinked state inflates and shows the link dialog, whose two
     * link views route to onClick. Closing the dialog in any way fires the dismiss tracking.
     */
    public void showLoyaltyDialog(IsLoyaltyLinked isLoyaltyLinked) {
        CustomerPrefs.saveLoyaltyLinked(this, isLoyaltyLinked);

        if(!isLoyaltyLinked.isLinked()) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_link_your_accounts, null, false);

            RelativeLayout toLinkWalletActivity = view.findViewById(R.id.rl_link_bbpc_dialog_link_your_acounts);
            ImageButton bbpcLinkBtn = view.findViewById(R.id.bbpc_link_btn);
            ImageView bbpcImage = view.findViewById(R.id.bbpc_logo);
            if(isLoyaltyLinked.isLinked()) {
                toLinkWalletActivity.setVisibility(View.GONE);
            } else {
                Glide.with(this)
                        .load(getString(R.string.wallet_logo_zz,"04"))
                        .apply(new RequestOptions().placeholder(R.drawable.fp_placeholder))
                        .into(bbpcImage);
            }
            ImageView closeButton = view.findViewById(R.id.iv_close_dialog_link_your_acounts);

            linkDialog = new AlertDialog.Builder(this)
                    .setView(view).show();

            toLinkWalletActivity.setOnClickListener(this);
            bbpcLinkBtn.setOnClickListener(this);

            closeButton.setOnClickListener(this::onCloseDialogClick);
            linkDialog.setOnDismissListener(this::onLinkDialogDismissed);

            linkDialog.show();
        }
    }

    /**
     * Saves the state on every call. The dialog appears only when the launching intent carries
     * show_loyalty_dialog set to true.
     */
    public void onLoyaltyLoaded(IsLoyaltyLinked isLoyaltyLinked){
        CustomerPrefs.saveLoyaltyLinked(this, isLoyaltyLinked);
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("show_loyalty_dialog", false)) {
                showLoyaltyDialog(isLoyaltyLinked);
            }
        }
    }

    /**
     * The primary action clears the session and opens the walkthrough. The secondary action does
     * nothing, so the dialog just closes.
     */
    private void showLoginDialog() {
        DialogCallbacks.ButtonClickListener primary = this::openWalkthrough;
        DialogCallbacks.ButtonClickListener secondary = HomeActivity::ignoreClick;

        TwoActionsDialogFragment.newInstance(getString(R.string.login_dialog_title),
                getString(R.string.login_dialog_message),
                getString(R.string.login),
                primary,
                getString(R.string.cancel),
                secondary)
                .show(getSupportFragmentManager(), "LoginDialog");
    }

    private static void ignoreClick(View ignored) {

    }

    /**
     * CLEAR_TASK with NEW_TASK removes this activity's task, so no finish call is needed. setFlags
     * replaces any flags the intent already had.
     */
    private void openWalkthrough(View ignored) {
        Intent starter = new Intent(this, WalkthroughRewampActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(starter);
        CustomerPrefs.clearCustomerDetails(this);

    }

    public void exitToWalkthrough() {
        Intent starter = new Intent(this, WalkthroughRewampActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(starter);

        finish();
    }

    @Override
    public void dismiss2() {
        // Fragments that use the Dismissable callback trigger the activity's own back handling.
        onBackPressed();
    }

    /**
     * Returns the first child of the nav host. When there is none, it returns a new, unattached
     * HomeFragment, so callers treat "no fragment" as home: the instanceof checks then skip
     * navigating home, and currentScreenName reports the default name.
     */
    private Fragment currentFragment(){
        NavHostFragment navhostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.home_nav_host_fragment);

        List<Fragment> fragments = navhostFragment!=null?
                navhostFragment.getChildFragmentManager().getFragments() : null;

        if(fragments == null|| fragments.size()==0)
            return new HomeFragment();

        // The first child of the nav host is taken to be the fragment on screen.
        return fragments.get(0);
    }

    private String currentScreenName() {
        Fragment currentFragment = currentFragment();

        String currentScreen = "Home Offers";
        if (currentFragment instanceof PriceMatchFragment) {
            currentScreen = "Price Match";
        } else if (currentFragment instanceof WalletsFragmentUpdate) {
            currentScreen = "Wallets";
        } else if (currentFragment instanceof InstantPayFragment) {
            currentScreen = "Instant Pay";
        } else if (currentFragment instanceof FAQsFragment) {
            currentScreen = "FAQs";
        } else if (currentFragment instanceof TnCFragment) {
            currentScreen = "Terms and Conditions";
        } else if (currentFragment instanceof FeedbackFragment) {
            currentScreen = "Feedback";
        } else if (currentFragment instanceof StoreLocatorFragment) {
            currentScreen = "Store Locator";
        } else if (currentFragment instanceof WebViewFragment) {
            currentScreen = "Offer Details";
        } else if (currentFragment instanceof ShopFragment) {
            currentScreen = "Shop";
        }

        return currentScreen;
    }

    /**
     * Only the two link views of the loyalty dialog register this listener. Each tap dismisses the
     * dialog, adds loyalty id "04" when the view is one of those two, and opens the link loyalty
     * screen.
     */
    @Override
    public void onClick(View v) {
            linkDialog.dismiss();
            Bundle bundle = new Bundle();
            if(v.getId() == R.id.bbpc_link_btn || v.getId() == R.id.rl_link_bbpc_dialog_link_your_acounts){
                bundle.putString("arg_loyalty_id", "04");
            }
            MoEngageTracker.trackEvent(this, "fp_bigbazaar_profit_club_link_initiated_click");
            navController.navigate(R.id.dst_link_loyalty_activity, bundle);
    }

    public void openFavouriteOffers() {
        navController.navigate(R.id.dst_fav_offers_frgment);
    }

    public void openDrawer() {
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void openHome() {
        onHomeClicked(null);
    }

    @Override
    public void openUrl(String url) {
        LinkNavigator.openWebPage(this, url, "");
    }

    /** A deep link that arrives before its data is ready is dropped. */
    @Override
    public void onNotReady() {
    }

    /**
     * Calls dismiss2 on every child of the nav host that implements Dismissable, not only the
     * visible one. The nav host fragment must already be attached when this runs.
     */
    private void notifyFragmentsOnBack(){
        List<Fragment> fragments = getSupportFragmentManager().findFragmentById(R.id.home_nav_host_fragment)
                .getChildFragmentManager()
                .getFragments();

        for(Fragment fragment : fragments){
            if(fragment instanceof Dismissable){
                ((Dismissable)fragment).dismiss2();
            }
        }
    }
}
