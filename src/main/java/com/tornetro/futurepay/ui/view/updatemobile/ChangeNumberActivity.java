/*
 * Hosts the update-number navigation graph and gives its fragments a toolbar they can drive.
 * onCreate installs the toolbar, loads the graph and titles the screen from the current
 * destination's label. Fragments reach the activity through FlagCallback, where setLoading(true)
 * shows the title, action bar and app bar and setLoading(false) hides all three. They also reach
 * it through Dismissable, whose dismiss2 takes the same path as the back key.
 */
package com.tornetro.futurepay.ui.view.updatemobile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;

import com.google.android.material.appbar.AppBarLayout;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.FPActivity;

public class ChangeNumberActivity extends FPActivity implements FlagCallback, Dismissable {

    private NavController navController;
    private TextView toolbarTitle;
    private AppBarLayout appBarLayout;
    private String mobileNumber;
    private String authToken;

    @Override
    public void setTitleText(String text) {

        if (toolbarTitle != null) {

            toolbarTitle.setText(text);
        }
    }

    @Override
    public void setLoading(boolean loading) {

        // Does nothing until onCreate has installed the toolbar as the support action bar.
        if (getSupportActionBar() != null) {

            if (loading) {

                toolbarTitle.setVisibility(View.VISIBLE);
                getSupportActionBar().show();
            } else {

                toolbarTitle.setVisibility(View.GONE);
                getSupportActionBar().hide();
            }

            // The AppBarLayout follows the same flag, so setLoading(false) collapses the whole
            // bar, not just the title text.
            appBarLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void dismiss2() {

        // Routes the fragments' own back buttons through the activity's normal back handling.
        onBackPressed();
    }

    @Override
    public void setBackVisible(boolean checked) {

    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_number);

        Toolbar toolbar = findViewById(R.id.toolbar_activity);
        toolbarTitle = findViewById(R.id.tv_title_toolbar);
        appBarLayout = findViewById(R.id.appbar_activity);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator((Drawable) null);

        navController = Navigation.findNavController(this, R.id.update_number_nav_host_fragment);

        Intent intent = getIntent();

        if (intent != null) {

            // The launching intent must carry an extras bundle, since getExtras() is used
            // directly; VerifyNewNumberFragment.openChangeNumber supplies mobile, new_mobile and
            // auth_token.
            mobileNumber = intent.getExtras().getString("mobile");
            authToken = intent.getExtras().getString("auth_token");
            // Inflate the update-number graph and start it with the launching extras as arguments
            NavGraph navGraph = navController.getNavInflater().inflate(R.navigation.nav_host_update_number);
            navController.setGraph(navGraph, intent.getExtras());
        }

        // Read after setGraph so the title comes from the destination the graph starts on.
        toolbarTitle.setText(navController.getCurrentDestination().getLabel());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so any menu selection counts as handled.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getSupportActionBar() != null) {

            // Clears the built-in action-bar title, leaving toolbarTitle as the only title text
            // shown.
            getSupportActionBar().setTitle("");
        }
    }
}
