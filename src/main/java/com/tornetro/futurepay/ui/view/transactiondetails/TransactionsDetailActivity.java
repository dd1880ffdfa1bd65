/*
 * Hosts the transaction-detail navigation graph behind a toolbar. When the launch extras carry
 * transaction_item, onCreate asks WalletsViewModel to load the wallets for wallet_id.
 * onWalletsLoaded then inflates the graph, forces the transaction-details start destination and
 * passes the intent extras as its arguments. Destination labels and the child fragments'
 * setTitleText calls drive the title, and the up button logs the current page before going back.
 */
package com.tornetro.futurepay.ui.view.transactiondetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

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

import java.util.List;

public class TransactionsDetailActivity extends FPActivity implements FlagCallback,
        Dismissable, MessageCallback, WalletsViewModel.WalletsLoadListener {

    private NavController navController;
    private TextView titleText;
    private Toolbar toolbar;
    private WalletsViewModel walletsViewModel;

    private void updateTitleOnDestinationChange(NavController controller, NavDestination destination, Bundle arguments) {
        // Blank or missing labels keep the current title instead of wiping it.
        if (destination.getLabel() == null || destination.getLabel().toString().trim().length() == 0) return;
        titleText.setText(destination.getLabel());
    }

    private void navigateToTransactionDetail() {
        Intent intent = getIntent();
        // The extras become the start destination's arguments, which the detail fragment reads in
        // onCreate; without extras no graph is set.
        if (intent.getExtras() != null) {
            NavGraph graph = navController.getNavInflater().inflate(R.navigation.nav_host_txn_details);
            graph.setStartDestination(R.id.dst_transaction_details);
            navController.setGraph(graph, intent.getExtras());

        }
    }

    @Override
    public void setTitleText(String no) {
        // Null titles are ignored and empty ones clear the text, as the detail fragment does on
        // resume.
        if (getSupportActionBar() != null && no != null) {
            titleText.setText(no);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (getSupportActionBar() != null) {
            // While loading, the toolbar and title are shown; otherwise both are hidden along with
            // the action bar.
            if (isLoading) {
                titleText.setVisibility(View.VISIBLE);
                getSupportActionBar().show();
            } else {
                titleText.setVisibility(View.GONE);
                getSupportActionBar().hide();
            }
            toolbar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * This callback and the other empty overrides below are no-ops in this host.
     */
    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void dismiss2() {
        // Closes the whole activity instead of popping a destination.
        finish();
    }

    @Override
    public void setBackVisible(boolean isChecked) {

    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public void setBusy(boolean isBusy) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_detail);
        AppDatabase db = AppDatabase.getInstance(this);
        walletsViewModel = ViewModelProviders.of(
                this, new ViewModelDbFactory(getApplication(), db)
        ).get(WalletsViewModel.class);
        toolbar = (findViewById(R.id.toolbar_app_bar_updated));
        titleText = findViewById(R.id.tv_title_app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navController = Navigation.findNavController(this, R.id.nav_host_activity_transaction_details);
        // The navigation graph is set only through onWalletsLoaded, so extras without
        // transaction_item leave the host empty.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("transaction_item")) {
                String id = getIntent().getExtras().getString("wallet_id");
                walletsViewModel.loadWallets(this, id, this);
            }
        }

        navController.addOnDestinationChangedListener(this::updateTitleOnDestinationChange);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logs the page being left and then uses normal back handling; every menu item reports as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            // Handle up icon press

            PayloadBuilder builder = new PayloadBuilder().putAttrString("fp_source_page", getSourcePage());
            MoEngageTracker.trackEvent(this, "fp_top_strip_back_initiated_click",
                    builder);

            this.onBackPressed();
        }
        return true;
    }

    private String getSourcePage() {
        // Defaults to Transaction Detail; a web view is named by comparing its title argument with
        // the privacy and customer-service policy strings, ignoring case, and an unmatched title
        // keeps the default.
        String sourcePage = "Transaction Detail";
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof WebViewFragment) {
            Bundle bundle = fragment.getArguments();
            String title = bundle.getString("title");

            if (title.equalsIgnoreCase(getString(R.string.priv_pol))) {
                sourcePage = "Privacy Policy";
            } else if (title.equalsIgnoreCase(getString(R.string.cust_serv_policy))) {
                sourcePage = "Customer Service Policy";
            }
        } else if (fragment instanceof FeedbackFragment) {
            sourcePage = "Feedback";
        }
        return sourcePage;
    }

    private Fragment getCurrentFragment() {
        // Treats the first fragment in the nav host's child fragment manager as the one on screen.
        NavHostFragment navHostFragment = ((NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_activity_transaction_details));
        FragmentManager childFragmentManager = navHostFragment.getChildFragmentManager();
        return childFragmentManager.getFragments().get(0);
    }

    @Override
    public void onWalletsLoaded(List<WalletItem> walletItems) {
        // The wallet list itself is not used here; its arrival only triggers navigation.
        navigateToTransactionDetail();
    }
}
