/*
 * Hosts the add-money navigation graph under a custom toolbar whose title follows each
 * destination's label, and lets the user go home or back from that toolbar. It creates the
 * activity-scoped WalletsViewModel, which the child fragments obtain from this activity and so
 * share, and reloads its wallets on every resume. Back presses are routed by the current fragment:
 * the payment fragment handles them itself, while any other fragment first tells every
 * BackActionListener child and then takes the default back path. Presenters report through
 * setBusy, which shows or hides one reused progress dialog, and through showMessage, which shows a
 * snackbar.
 */
package com.tornetro.futurepay.ui.view.addmoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;

import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.customes.BaseFPActivity;
import com.tornetro.futurepay.listeners.BackActionListener;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.CustomerPrefs;

import java.util.List;

public class AddMoneyActivity extends BaseFPActivity implements AddMoneyActivityView, MessageCallback {
    private ImageView logoIcon;
    private ImageView backIcon;
    private ImageView accountIcon;
    private ImageView notificationIcon;
    private TextView  titleView;
    private NavController navController;
    private WalletsViewModel walletsViewModel;
    private ProgressDialog progressDialog;
    private AddMoneyPresenter presenter;

    /**
     * Walks every child fragment of the nav host, not only the visible one, and calls
     * onBackPressedTracked on each that implements BackActionListener, so each can record the
     * event before the default back handling removes it.
     */
    private void notifyChildFragmentsBack() {
        List<Fragment> fragments = getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_add_money)
                .getChildFragmentManager()
                .getFragments();

        for (Fragment f : fragments) {
            if (f instanceof BackActionListener) {
                BackActionListener listener = (BackActionListener) f;
                listener.onBackPressedTracked();
            }
        }
    }


    /**
     * Replaces the graph only when the launching intent carries extras, passing them as the start
     * destination's arguments; with no extras the graph set up by the layout stays in use.
     */
    private void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            NavGraph graph = navController.getNavInflater().inflate(R.navigation.nav_host_add_money);
            navController.setGraph(graph, intent.getExtras());
        }
    }

    /**
     * Treats the first child of the nav host's fragment manager as the destination currently on
     * screen.
     */
    private Fragment getCurrentFragment() {
        NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_add_money);
        return fragment.getChildFragmentManager().getFragments().get(0);
    }

    @Override
    public void onBackPressed() {
        Fragment f = getCurrentFragment();

        // The payment fragment takes over back itself through dismiss2, so children are not
        // notified and super.onBackPressed is not called in that case.
        if(f instanceof AddMoneyPaymentFragment ){
            ((AddMoneyPaymentFragment)f).dismiss2();
        }else{
            notifyChildFragmentsBack();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_money);

        // Obtained from this activity's ViewModel store with the database-backed factory, so
        // fragments that ask for WalletsViewModel from this activity get this same instance.
        walletsViewModel = ViewModelProviders
                .of(this, new ViewModelDbFactory(getApplication(), AppDatabase.getInstance(this)))
                .get(WalletsViewModel.class);

        progressDialog = UiHelper.createProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar_activity);
        titleView = findViewById(R.id.tv_title_toolbar);
        logoIcon = findViewById(R.id.iv_logo_actionbar_text_icons);
        accountIcon = findViewById(R.id.iv_my_ac_actionbar_text_icons);
        notificationIcon = findViewById(R.id.iv_notification_actionbar_text_icons);
        backIcon = findViewById(R.id.iv_back_iv_actionbar_text_icons);

        setSupportActionBar(toolbar);
        backIcon.setVisibility(View.VISIBLE);
        accountIcon.setVisibility(View.GONE);
        notificationIcon.setVisibility(View.GONE);

        navController = androidx.navigation.Navigation.findNavController(this, R.id.nav_host_fragment_activity_add_money);

        presenter = new AddMoneyPresenter(this, CustomerPrefs.getCustomerToken(this));

        // Runs before the destination listener is attached; the listener is still called for the
        // destination already current, so the title is set for the start screen too.
        handleIntentExtras();

        // Keep the toolbar title in sync with the current destination's label
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            titleView.setText(destination.getLabel());
        });

        logoIcon.setOnClickListener(v -> {
            MoEngageTracker.trackEvent(this, "fp_top_strip_home_initiated_click", new PayloadBuilder().putAttrString("fp_source_page", "Add Money"));
            UiHelper.navigateHome(this);
        });

        backIcon.setOnClickListener(v -> {
            MoEngageTracker.trackEvent(this, "fp_top_strip_back_initiated_click", new PayloadBuilder().putAttrString("fp_source_page", "Add Money"));

            // onBackPressed notifies the children and runs the usual back path.
            onBackPressed();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shared wallets on each resume, so returning from another screen reloads
        // the list the fragments observe.
        walletsViewModel.loadWallets(this, null, null);
    }

    @Override
    public void showMessage(String message) {
        showSnackbar(message);
    }


    /**
     * Every call shows or hides the single dialog created in onCreate.
     */
    @Override
    public void setBusy(boolean isLoading) {
        if (isLoading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * The title view is the snackbar's anchor; nothing is shown before it is bound or when the
     * message is null or empty.
     */
    public void showSnackbar(String message) {
        if (titleView != null) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            Snackbar.make(titleView, message, Snackbar.LENGTH_LONG).show();
        }
    }
}
