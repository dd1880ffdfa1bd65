/*
 * Hosts the login navigation graph in a toolbar-backed activity and serves as the FlagCallback and
 * Dismissable target for its fragments. onCreate inflates the graph with the launching intent's
 * extras as start arguments, then keeps the toolbar title in step with each destination's label.
 * Back presses, whether from the system, the home button or dismiss2, run the normal back handling
 * and then call dismiss2 on every child of the nav host that implements Dismissable. A granted
 * permission for request code 198 is re-broadcast locally so that fragments can react to it.
 */
package com.tornetro.futurepay.ui.view.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;

import com.google.android.material.appbar.AppBarLayout;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.BaseFPActivity;

public class LoginActivity extends BaseFPActivity implements
        FlagCallback, Dismissable {

    private TextView toolbarTitle;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        final Toolbar mToolbar = findViewById(R.id.toolbar_activity);
        toolbarTitle = findViewById(R.id.tv_title_toolbar);
        appBarLayout = findViewById(R.id.apb_activity_login);

        setSupportActionBar(mToolbar);
        // Home is shown, but its up-arrow drawable is cleared on the next line.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator((Drawable) null);
        NavController navController = Navigation.findNavController(this, R.id.login_nav_host_fragment);
        Intent intent = getIntent();
        // The graph is set here only when there is an intent; its extras, which may be null,
        // become the start destination's arguments.
        if (intent != null) {
            NavGraph nh = navController.getNavInflater().inflate(R.navigation.nav_host_login);
            navController.setGraph(nh, intent.getExtras());
        }
        // Each later destination change replaces the toolbar title with that destination's label.
        navController.addOnDestinationChangedListener(this::onDestinationChanged);
        toolbarTitle.setText(navController.getCurrentDestination().getLabel());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 198:
                // Only the first permission and its result are checked; if granted, the permission
                // name is sent as the "given_permission" extra of a local broadcast with the same
                // action.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent("given_permission").
                            putExtra("given_permission", permissions[0]);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                break;
        }
    }

    private void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        toolbarTitle.setText(destination.getLabel());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, including ones other than home.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void setTitleText(String text) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(text);
        }
    }

    @Override
    public void setBackVisible(boolean checked) {
        //Do nothing
    }

    @Override
    public void setSelected(boolean selected) {
        //Do nothing
    }

    /**
     * True shows the toolbar title, the action bar and the app bar, and false hides all three;
     * nothing changes when there is no support action bar.
     */
    @Override
    public void setLoading(boolean loading) {
        if (getSupportActionBar() != null) {
            if (loading) {
                toolbarTitle.setVisibility(View.VISIBLE);
                getSupportActionBar().show();
            } else {
                toolbarTitle.setVisibility(View.GONE);
                getSupportActionBar().hide();
            }
            appBarLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        //Do nothing
    }

    /**
     * Handled as a back press, so the child fragments are notified as well.
     */
    @Override
    public void dismiss2() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Fragments are notified only after the default back handling has run.
        notifyFragmentsOnBack();
    }

    private void notifyFragmentsOnBack() {

        Fragment navHostFragment =
                getSupportFragmentManager().findFragmentById(R.id.login_nav_host_fragment);
        // Assumes the nav host fragment exists in the layout; each child that implements
        // Dismissable gets dismiss2.
        for (Fragment f : navHostFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof Dismissable) {
                ((Dismissable) f).dismiss2();
            }
        }
    }
}
