/*
 * Hosts the transaction-details navigation graph under a custom toolbar. When launched with a
 * "transaction_item" extra, it first loads wallets through WalletsViewModel. Only when the wallets
 * arrive does it set the graph's start destination and pass the launch extras as the graph's
 * arguments. The back, home, notification and My Account icons each log a tracking event that
 * names the visible page before acting. The activity also serves its fragments as FlagCallback,
 * MessageCallback and Dismissable: it toggles the toolbar and logo, and it finishes itself on
 * dismiss2.
 */
package com.tornetro.futurepay.ui.view.mybills;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.appbar.AppBarLayout;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.customes.FPActivity;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.ui.view.WebViewFragment;
import com.tornetro.futurepay.ui.view.feedback.FeedbackFragment;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.util.List;

public class MyBillsActivity extends FPActivity implements FlagCallback, Dismissable,
        MessageCallback, WalletsViewModel.WalletsLoadListener {

    private NavController navController;
    private WalletsViewModel walletsViewModel;
    private TextView titleView;
    private ImageView logoIcon;
    private ImageView myAccountIcon;
    private ImageView notificationIcon;
    private ImageView backIcon;
    private AppBarLayout appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_detail);
        // The factory gives the view model the application and the shared AppDatabase instance.
        walletsViewModel = ViewModelProviders.of(this, new ViewModelDbFactory(getApplication(),
                AppDatabase.getInstance(this))).get(WalletsViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar_activity);
        titleView = findViewById(R.id.tv_title_toolbar);
        logoIcon = findViewById(R.id.iv_logo_actionbar_text_icons);
        myAccountIcon = findViewById(R.id.iv_my_ac_actionbar_text_icons);
        notificationIcon = findViewById(R.id.iv_notification_actionbar_text_icons);
        backIcon = findViewById(R.id.iv_back_iv_actionbar_text_icons);
        appBar = findViewById(R.id.appbar_activity);
        setSupportActionBar(toolbar);
        titleView.setText(getString(R.string.transaction_details));
        backIcon.setVisibility(View.VISIBLE);


        navController = Navigation.findNavController(this, R.id.nav_host_activity_transaction_details);
        // Without the "transaction_item" extra, wallets are not loaded and openTransactionDetails
        // never runs, so the graph is never replaced here.
        if(getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("transaction_item")) {
            // The wallet id is read from the same extras and is null if that key is absent.
            String walletId = getIntent().getExtras().getString("wallet_id");
            walletsViewModel.loadWallets(this, walletId, this);

        }

        logoIcon.setOnClickListener(this::onHomeClicked);
        myAccountIcon.setOnClickListener(this::onMyAccountClicked);
        notificationIcon.setOnClickListener(this::onNotificationClicked);
        backIcon.setOnClickListener(this::onBackClicked);



    }

    private void onBackClicked(View view) {
        MoEngageTracker.trackEvent(this, "fp_top_strip_back_initiated_click",
                new PayloadBuilder().putAttrString("fp_source_page", sourcePageName()));
        this.onBackPressed();
    }

    private void onHomeClicked(View view) {
        MoEngageTracker.trackEvent(this, "fp_top_strip_home_initiated_click",
                new PayloadBuilder().putAttrString("fp_source_page", sourcePageName()));
        UiHelper.navigateHome(this);
    }

    private void onNotificationClicked(View view) {
        MoEngageTracker.trackEvent(this, "fp_top_strip_notification_initiated_click",
                new PayloadBuilder().putAttrString("fp_source_page", sourcePageName()));
        navController.navigate(R.id.dst_notifications_activity);
    }

    private void onMyAccountClicked(View view) {
        MoEngageTracker.trackEvent(this, "fp_top_strip_my_account_initiated_click",
                new PayloadBuilder().putAttrString("fp_source_page", sourcePageName()));

        navController.navigate(R.id.dst_my_account_activity);

    }

    /**
     * Returns the first child fragment of the NavHostFragment, which sourcePageName treats as the
     * page on screen. If there are no children, get(0) throws IndexOutOfBoundsException.
     */
    private Fragment currentFragment() {
        return ((NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_activity_transaction_details)).getChildFragmentManager()
                .getFragments().get(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // First tries to navigate to a destination that matches the item id. The home item also
        // triggers back. True is returned for every item, so the menu event always counts as
        // handled.
        NavigationUI.onNavDestinationSelected(item, navController);
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;

    }

    private void openTransactionDetails(){
        Intent intent = getIntent();
        Bundle detailFragmentArgs = intent.getExtras();
        if(detailFragmentArgs != null) {
            // Because the graph is inflated and set here, after wallets have loaded, the start
            // fragment receives the launch extras as its arguments.
            NavGraph navGraph = navController.getNavInflater().inflate(R.navigation.nav_host_txn_details);
            navGraph.setStartDestination(R.id.dst_transaction_details);
            navController.setGraph(navGraph, detailFragmentArgs);

        }


    }

    @Override
    public void setLoading(boolean flag) {
        if (getSupportActionBar() != null) {
            if (flag) {
                titleView.setVisibility(View.VISIBLE);
                getSupportActionBar().show();
            } else {
                titleView.setVisibility(View.GONE);
                getSupportActionBar().hide();
            }
            appBar.setVisibility(flag ? View.VISIBLE : View.GONE);

        }
    }

    @Override
    public void setEnabled(boolean flag) {
        logoIcon.setVisibility(flag ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setTitleText(String text) {

    }

    @Override
    public void setBackVisible(boolean flag) {

    }

    @Override
    public void setSelected(boolean flag) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void setBusy(boolean flag) {

    }

    /**
     * Finishes the activity when a fragment asks to be dismissed.
     */
    @Override
    public void dismiss2() {
        finish();

    }

    @Override
    public void onWalletsLoaded(List<WalletItem> walletsList) {
        // The loaded list itself is not used; its arrival is only the signal to open the details
        // graph.
        openTransactionDetails();

    }

    // Name of the page on screen, reported as the event's source page
    private String sourcePageName(){
        // Defaults to "Transaction Detail". FeedbackFragment maps to "Feedback". A WebViewFragment
        // maps by its "title" argument, compared ignoring case against the privacy policy and
        // customer service policy strings; any other title keeps the default.
        String tagName ="Transaction Detail";
        Fragment currentFragment = currentFragment();
        if (currentFragment instanceof FeedbackFragment) {
            tagName = "Feedback";

        } else if(currentFragment instanceof WebViewFragment) {
            String content = ((WebViewFragment) currentFragment).getArguments()
                    .getString("title");
            if(content.equalsIgnoreCase(getString(R.string.priv_pol))){
                tagName = "Privacy Policy";

            } else if(content.equalsIgnoreCase(getString(R.string.cust_serv_policy))){
                tagName = "Customer Service Policy";

            }

        }
        return tagName;

    }
}
