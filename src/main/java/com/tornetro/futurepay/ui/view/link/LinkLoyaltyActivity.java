/*
 * Hosts a navigation graph of card-linking screens, picks its first screen from the id string in
 * the launching intent, and copies each destination's label into the toolbar title. Back presses
 * from the hardware key or the toolbar home button first tell child fragments that implement
 * Dismissable to clean up, then let the activity pop the stack or close. A child that ends with a
 * result reports it through onActivityResult(int, Intent), which copies it onto this activity and
 * finishes it, so the caller receives the same code and data.
 */
package com.tornetro.futurepay.ui.view.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.ActivityResultCallback;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.customes.FPActivity;
import com.tornetro.futurepay.customes.KeyboardVisibilityListener;

import java.util.List;

public class LinkLoyaltyActivity extends FPActivity implements Dismissable, ActivityResultCallback {
    private NavController navController;
    private String loyaltyId;
    private TextView titleView;
    private Toolbar toolbar;

    /**
     * Registered as the controller's destination listener at the end of onCreate. TextView.setText
     * with a null label shows empty text.
     */
    private void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        titleView.setText(destination.getLabel());
    }

    private void setupLayoutListener() {
        // add the global layout listener
        View activityRootView = findViewById(R.id.root_activity_link_loyalty);
        // Attached to the root so it runs on every global layout pass of the activity's view tree;
        // the listener gets both the root view and this activity.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(activityRootView, this));
    }

    /**
     * Looks at every fragment held by the nav host's child fragment manager and skips those that
     * don't implement Dismissable.
     */
    private void dismissChildFragments() {
        List<Fragment> fragments = getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_link_loyalty)
                .getChildFragmentManager()
                .getFragments();

        for (Fragment fragment : fragments) {
            if (fragment instanceof Dismissable)
                ((Dismissable) fragment).dismiss2();
        }
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // Forwards the child's result code and data unchanged, then closes the whole flow.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void dismiss2() {
        // Calls the superclass directly and so bypasses this class's onBackPressed, which means
        // child fragments are not notified a second time.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Children are notified before the default back handling pops the stack, while they are
        // still attached.
        dismissChildFragments();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_loyalty);

        if (getIntent() != null) {
            // Stays null when the launching intent has no id, and onCreate compares it below.
            loyaltyId = getIntent().getExtras().getString("arg_loyalty_id");
        }

        titleView = findViewById(R.id.tv_title_app_bar);
        toolbar = findViewById(R.id.toolbar_app_bar_updated);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setupLayoutListener();

        navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_link_loyalty);

        // The graph is inflated by hand so that its start destination can be changed before
        // setGraph makes it the live graph.
        NavGraph directions = navController.getNavInflater().inflate(R.navigation.nav_host_link_loyalty);
        // "04" starts at the BBPC screen, "15" at QuikWallet and "05" at Payback. Any other id
        // keeps the graph's own start destination.
        if (loyaltyId.equals("04")) {
            directions.setStartDestination(R.id.dst_link_bbpc_fragment);
        } else if (loyaltyId.equals("15")) {
            directions.setStartDestination(R.id.dst_link_quikwallet_fragment);
        } else if (loyaltyId.equals("05")) {
            directions.setStartDestination(R.id.dst_link_payback_fragment);
        }

        navController.setGraph(directions);

        // Registered after setGraph, so later navigations keep the title in step.
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> onDestinationChanged(controller, destination, arguments));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up/home item is handled. Other items still fall through to return
        // true.
        if (id == android.R.id.home) {
            List<Fragment> list = getSupportFragmentManager()
                    .findFragmentById(R.id.nav_host_fragment_activity_link_loyalty)
                    .getChildFragmentManager()
                    .getFragments();
            // Only the first child fragment is notified here. dismiss2 below then pops the back
            // stack without notifying the children again.
            Fragment currentFragment = list.get(0);
            if (currentFragment instanceof Dismissable)
                ((Dismissable)currentFragment).dismiss2();
             dismiss2();
        }
        // Returns true for every item, so no menu selection reaches default handling.
        return true;
    }

}
