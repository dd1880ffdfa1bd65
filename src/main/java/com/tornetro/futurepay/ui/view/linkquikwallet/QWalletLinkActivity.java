/*
 * Hosts the wallet-linking navigation graph set in its layout and copies each destination's label
 * into the toolbar title. It implements FlagCallback so child fragments can set the title and show
 * or hide the app bar. The hardware back key and the toolbar home button both go through
 * onBackPressed, which tells Dismissable children before popping. onActivityResult forwards a
 * child's result and closes the flow.
 */
package com.tornetro.futurepay.ui.view.linkquikwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.ActivityResultCallback;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.FPActivity;

import java.util.List;

public class QWalletLinkActivity extends FPActivity implements FlagCallback, ActivityResultCallback {
    private TextView titleView;
    private NavController navController;

    /**
     * Runs on each navigation after registration in onCreate and replaces any title a fragment set
     * through setTitleText.
     */
    private void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        titleView.setText(destination.getLabel());
    }

    /**
     * Each Dismissable fragment in the nav host's child fragment manager is notified; the others
     * are skipped.
     */
    private void notifyChildFragmentsBack() {
        List<Fragment> fragments = getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_qwallet_link)
                .getChildFragmentManager()
                .getFragments();

        for (Fragment fragment : fragments) {
            if (fragment instanceof Dismissable)
                ((Dismissable)fragment).dismiss2();
        }
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void setTitleText(String text) {
        // Calls made before onCreate assigns titleView are ignored.
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (getSupportActionBar() != null) {
            // true shows both the app bar and the title view; false hides both. Nothing happens
            // while there is no support action bar.
            if (loading) {
                titleView.setVisibility(View.VISIBLE);
                getSupportActionBar().show();
            } else {
                titleView.setVisibility(View.GONE);
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void setBackVisible(boolean checked) {

    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public void onBackPressed() {
        // Children are notified first, while they are still attached, and then the default pop
        // runs.
        notifyChildFragmentsBack();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qwallet_link);
        Toolbar toolbar = findViewById(R.id.toolbar_app_bar_updated);
        titleView = findViewById(R.id.tv_title_app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_qwallet_link);

        navController.addOnDestinationChangedListener((controller, destination, arguments) -> onDestinationChanged(controller, destination, arguments));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Sends home through the same path as hardware back, so children get dismiss2 in both
            // cases.
            onBackPressed();
        }
        // Returns true for every item, including ones that aren't handled.
        return true;
    }
}
