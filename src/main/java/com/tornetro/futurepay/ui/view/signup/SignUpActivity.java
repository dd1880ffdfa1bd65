/*
 * Hosts a sign-up flow built on the Navigation component and keeps a custom toolbar title matched
 * to each destination's label. At creation it checks location and contacts permissions. A location
 * grant, whether already held or newly given, is announced through a local
 * "location_permission_given" broadcast. A newly granted contacts permission asks the sign-up
 * fragment to fill its profile fields. Every back press, from the system or the toolbar arrow,
 * sends a local "back_pressed" broadcast and calls dismiss2 on each Dismissable child fragment
 * before normal back handling runs.
 */
package com.tornetro.futurepay.ui.view.signup;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.Navigation;

import com.google.android.material.appbar.AppBarLayout;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.BaseFPActivity;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.permission.PermissionHelper;

import java.util.List;

public class SignUpActivity extends BaseFPActivity implements FlagCallback, Dismissable {
    private TextView titleView;
    private ImageView backButton;
    /**
     * Set up in onCreate and read later to find the current destination; callers after onCreate
     * rely on it being non-null.
     */
    private NavController navController;
    private String mobileNumber;
    private AppBarLayout appBarLayout;

    private Animation fadeAnimation;

    /**
     * The toolbar's own title is blanked on each resume, so the visible title comes only from
     * titleView.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        Toolbar navBarAndroid = findViewById(R.id.toolbar_activity);
        titleView = findViewById(R.id.tv_title_toolbar);
        backButton = findViewById(R.id.iv_back_iv_actionbar_text);
        appBarLayout = findViewById(R.id.appbar_activity);

        setSupportActionBar(navBarAndroid);

        navController = Navigation.findNavController(this, R.id.register_nav_host_fragment);
        Intent intent = getIntent();
        if (intent != null) {
            // If an intent is present, it must carry extras, because getExtras() is dereferenced
            // directly.
            mobileNumber = intent.getExtras().getString("mobile");

            NavInflater inflater = navController.getNavInflater();
            NavGraph graph = inflater.inflate(R.navigation.nav_host_sign_up);
            // The graph is inflated and set here so the start destination receives the whole
            // extras bundle, including "mobile", as its arguments.
            navController.setGraph(graph, intent.getExtras());
        }

        // This reads the current destination, so it must run after a graph is in place. Later
        // changes are handled by the listener on the next line.
        titleView.setText(navController.getCurrentDestination().getLabel());
        navController.addOnDestinationChangedListener(this::updateTitle);

        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);

        checkLocationPermission();

        backButton.setOnClickListener(this::onBackClicked);
    }

    private void checkLocationPermission() {
        if (!PermissionHelper.hasLocationAndContactsPermissions(this)) {
            // 177 is the request code handled in onRequestPermissionsResult
            PermissionHelper.requestLocationAndContactsPermissions(this, 177);
        } else {
            broadcastLocationPermissionGiven();
        }
    }

    private void onBackClicked(View view) {
        MoEngageTracker.trackEvent(this, "fp_top_strip_back_initiated_click");
        onBackPressed();
    }

    /**
     * Called on every destination change. A destination with no label shows an empty title.
     */
    private void updateTitle(NavController controller, NavDestination destination, Bundle args) {
        titleView.setText(destination.getLabel());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A result for request code 198 needs only its first entry granted to trigger the
        // broadcast. The other permissions in that result are not checked.
        if (requestCode == 198 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            broadcastLocationPermissionGiven();
        }

        // Location entries are checked per permission, so a result granting both fine and coarse
        // location still broadcasts only once. For example, permissions [FINE, READ_CONTACTS] with
        // results [GRANTED, DENIED] broadcast once and do not refresh the form.
        if (requestCode == 177) {
            boolean locationGranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // A granted location entry is noted; the location broadcast is sent once after the loop.
                    if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                            || permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        locationGranted = true;
                    }

                    if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_CONTACTS)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        refreshSignUpFragment();
                    }
                }
            }
            if (locationGranted) {
                broadcastLocationPermissionGiven();
            }
        }
    }

    /**
     * Acts only while the register destination is showing. It takes the first child of the nav
     * host, so that child list must not be empty. Profile fields are filled only on API 23 and
     * above.
     */
    private void refreshSignUpFragment() {
        int currentDestinationId = navController.getCurrentDestination().getId();

        if (currentDestinationId == R.id.dst_sign_up_register_nav) {
            Fragment hostFragment = getSupportFragmentManager().findFragmentById(R.id.register_nav_host_fragment);
            Fragment fragment = hostFragment.getChildFragmentManager().getFragments().get(0);

            if (fragment instanceof SignUpFragment) {
                SignUpFragment signUpFragment = (SignUpFragment) fragment;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    signUpFragment.fillProfileFields();
                }
            }
        }
    }

    /**
     * Each Dismissable child of the nav host is told about the back press before the activity pops
     * anything.
     */
    private void notifyFragmentsBackPressed() {
        Fragment hostFragment = getSupportFragmentManager().findFragmentById(R.id.register_nav_host_fragment);
        List<Fragment> fragments = hostFragment.getChildFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment instanceof Dismissable) {
                Dismissable dismissable = (Dismissable) fragment;

                dismissable.dismiss2();
            }
        }
    }

    private void broadcastLocationPermissionGiven() {
        Intent intent = new Intent("location_permission_given");
        LocalBroadcastManager.getInstance(SignUpActivity.this).sendBroadcast(intent);
    }

    /**
     * The order is broadcast first, then direct dismiss2 calls, then the default back handling.
     * Listeners therefore react while the current destination is still on screen.
     */
    @Override
    public void onBackPressed() {
        Intent backPressedIntent = new Intent("back_pressed");
        LocalBroadcastManager.getInstance(this).sendBroadcast(backPressedIntent);
        notifyFragmentsBackPressed();
        super.onBackPressed();
    }

    @Override
    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void setBackVisible(boolean checked) {

    }

    @Override
    public void setSelected(boolean b) {

    }

    /**
     * Showing or hiding the title, action bar and app bar happens only when a support action bar
     * exists. Otherwise this call does nothing.
     */
    @Override
    public void setLoading(boolean loading) {
        if (getSupportActionBar() != null) {
            if (loading) {
                titleView.setVisibility(View.VISIBLE);
                getSupportActionBar().show();
            } else {
                titleView.setVisibility(View.GONE);
                getSupportActionBar().hide();
            }

            appBarLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Dismissing the activity goes through onBackPressed, so the same broadcast and child
     * notifications fire.
     */
    @Override
    public void dismiss2() {
        onBackPressed();
    }
}
