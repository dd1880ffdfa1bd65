/*
 * Hosts the loyalty-linking navigation graph under a custom toolbar whose title follows the
 * current destination's label. The "arg_loyalty_id" extra chooses the graph's start destination
 * before the graph is set. The toolbar back icon goes through onBackPressed, which first tells
 * every child fragment of the nav host that implements BackActionListener. The home menu item
 * tells only the first child fragment. Fragments change the toolbar title and visibility through
 * the ListCallbacks methods.
 */
package com.tornetro.futurepay.ui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.customes.BaseFPActivity;
import com.tornetro.futurepay.customes.KeyboardVisibilityListener;
import com.tornetro.futurepay.listeners.BackActionListener;
import com.tornetro.futurepay.interfaces.ListCallbacks;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.util.List;

public class LinkLoyaltyActivity extends BaseFPActivity implements ListCallbacks,BackActionListener {
    private String loyaltyId;
    private NavController navController;
    private TextView titleText;
    private ImageView logoIcon,myAccountIcon,notificationIcon,backIcon;
    private AppBarLayout appBar;
    /**
     * More than one child fragment can be notified; each gets onBackPressedTracked before the
     * activity's default back handling runs.
     */
    private void notifyFragmentsBack(){
        FragmentManager manager = getSupportFragmentManager();
        Fragment currentFragment = manager.findFragmentById(R.id.nav_host_fragment_activity_link_loyalty);
        List<Fragment> fragments = currentFragment.getChildFragmentManager().getFragments();
        for(Fragment fragment : fragments){
            if(fragment instanceof BackActionListener){
                BackActionListener host = ((BackActionListener) fragment);
                host.onBackPressedTracked();
            }
        }
    }
    private void observeLayout(){
        View rootView = findViewById(R.id.root_activity_link_loyalty);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(rootView,this));
    }
    /**
     * Treats the first child of the nav host as the current screen; with no children, get(0)
     * throws IndexOutOfBoundsException.
     */
    private Fragment currentFragment(){
        NavHostFragment navHostFragment = (NavHostFragment)getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_link_loyalty);
        return navHostFragment.getChildFragmentManager().getFragments().get(0);
    }
    @Override
    public void onBackPressedTracked() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_loyalty);
        if(getIntent()!=null){
            loyaltyId = getIntent().getExtras().getString("arg_loyalty_id");
        }
        Toolbar toolbar = findViewById(R.id.toolbar_activity);
        this.titleText = findViewById(R.id.tv_title_toolbar);
        this.logoIcon = findViewById(R.id.iv_logo_actionbar_text_icons);
        myAccountIcon = findViewById(R.id.iv_my_ac_actionbar_text_icons);
        notificationIcon = findViewById(R.id.iv_notification_actionbar_text_icons);
        backIcon = findViewById(R.id.iv_back_iv_actionbar_text_icons);
        appBar = findViewById(R.id.appbar_activity);
        setSupportActionBar(toolbar);
        // In this flow the back icon is shown and the account and notification icons are hidden.
        backIcon.setVisibility(View.VISIBLE);
        myAccountIcon.setVisibility(View.GONE);
        notificationIcon.setVisibility(View.GONE);
        observeLayout();
        navController = Navigation.findNavController(this,R.id.nav_host_fragment_activity_link_loyalty);
        NavGraph graph = navController.getNavInflater().inflate(R.navigation.nav_host_link_loyalty);
        // The start destination must be changed before setGraph, because the graph's start
        // destination decides which fragment is created first. "04" and "05" pick the two link
        // fragments; any other id keeps the graph's default start.
        if(loyaltyId.equals("04")) {
            graph.setStartDestination(R.id.dst_link_bbpc_fragment);
        }else if(loyaltyId.equals("05")){
            graph.setStartDestination(R.id.dst_link_payback_fragment);
        }
        navController.setGraph(graph);
        // The listener below is added after setGraph, so the first destination's label is set here
        // by hand.
        titleText.setText(navController.getCurrentDestination().getLabel());
        navController.addOnDestinationChangedListener(((controller, destination, arguments) -> titleText.setText(destination.getLabel())));
        logoIcon.setOnClickListener(v->{
            MoEngageTracker.trackEvent(LinkLoyaltyActivity.this, "fp_top_strip_home_initiated_click");
            UiHelper.createProgressDialog(LinkLoyaltyActivity.this);
        });
        backIcon.setOnClickListener(v->{
            MoEngageTracker.trackEvent(LinkLoyaltyActivity.this, "fp_top_strip_back_initiated_click");
            onBackPressed();
        });
    }
    @Override
    public void onBackPressed() {
        // Fragments are told first, so they can react before the default behaviour pops the back
        // stack or finishes.
        notifyFragmentsBack();
        super.onBackPressed();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key, CongratulationsFragment finishes the whole activity; the event still
        // goes on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment currentFragment = currentFragment();
            if ((currentFragment instanceof CongratulationsFragment)) {
                LinkLoyaltyActivity.this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item notifies only the first child fragment, then calls the superclass back
        // handler directly, skipping notifyFragmentsBack. Every item, handled or not, returns
        // true.
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager manager = getSupportFragmentManager();
                Fragment currentFragment = manager.findFragmentById(R.id.nav_host_fragment_activity_link_loyalty);
                List<Fragment> fragments = currentFragment.getChildFragmentManager().getFragments();
                Fragment fragment = fragments.get(0);
                if (fragment instanceof BackActionListener) {
                    BackActionListener host = ((BackActionListener) fragment);
                    host.onBackPressedTracked();
                }
                super.onBackPressed();
                return true;
        }
        return true;
    }
    @Override
    public void setTitle(String title) {
        // Ignored until onCreate has bound titleText.
        if (titleText != null)
            titleText.setText(title);
    }
    @Override
    public void setBackButtonVisible(boolean visible) {
    }
    @Override
    public void setHomeIconVisible(boolean visible) {
    }
    @Override
    public void setActionBarVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            if (visible) {
                titleText.setVisibility(View.VISIBLE);
                getSupportActionBar().show();
                appBar.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
                getSupportActionBar().hide();
                appBar.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void setNotificationVisible(boolean visible) {
    }
}
