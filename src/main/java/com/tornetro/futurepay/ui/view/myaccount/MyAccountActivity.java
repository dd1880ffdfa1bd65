/*
 * Hosts the account screens in a navigation graph under a custom toolbar with a home logo, a
 * notification icon, a back icon and a title text. Child fragments drive the toolbar through the
 * FlagCallback and listener methods, which only switch view visibility or set the title. The title
 * follows the current destination's label on every destination change and again on resume. Each
 * toolbar click is logged with MoEngageTracker, tagged with a source page taken from the nav
 * host's first child. Back navigation first lets Dismissable children close before the default
 * back handling runs.
 */
package com.tornetro.futurepay.ui.view.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.FPActivity;
import com.tornetro.futurepay.ui.view.NotificationsActivity;
import com.tornetro.futurepay.ui.view.changepassword.ChangePasswordFragment;
import com.tornetro.futurepay.ui.view.editmyaccount.EditMyAccountFragment;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.util.List;

public class MyAccountActivity extends FPActivity implements FlagCallback, ChangePasswordFragment.PasswordScreenListener, EditMyAccountFragment.EditMyAccountHost {

    private AppBarLayout appBarLayout;
    private ImageView logoImage;
    private ImageView myAccountIcon;
    private ImageView notificationIcon;
    private ImageView backIcon;
    private TextView toolbarTitle;
    private NavController navController;
    /**
     * Set when NotificationsActivity is started and cleared in onResume, so repeated taps made
     * before the user comes back open it only once.
     */
    private boolean notificationOpening;

    @Override
    public void setTitleText(String text) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(text);
        }
    }

    /**
     * Controls the whole app bar: true shows it and false removes it from the layout.
     * MyAccountFragment calls this with true on each resume.
     */
    @Override
    public void setLoading(boolean checked) {
        appBarLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean checked) {
        // These visibility helpers do nothing until onCreate has installed the toolbar as the
        // support action bar.
        if (getSupportActionBar() != null) {
            logoImage.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setBackVisible(boolean checked) {
        if (getSupportActionBar() != null) {
            backIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            notificationIcon.setVisibility(View.VISIBLE);
        } else {
            notificationIcon.setVisibility( View.GONE);
        }
    }

    /**
     * Hides the notification icon and the logo while the password screen is active, and shows both
     * again when it is not.
     */
    @Override
    public void setPasswordScreenActive(boolean active) {
        setEditing(active);
        logoImage.setVisibility(active ? View.GONE : View.VISIBLE );
    }

    @Override
    public void setEditing(boolean editing) {
        notificationIcon.setVisibility( editing ? View.GONE : View.VISIBLE);
    }

    /**
     * Child fragments get dismiss2 before the default handling pops the back stack or finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        dismissChildFragments();
        super.onBackPressed();
    }

    private void onBackClicked(View view) {
        MoEngageTracker.trackEvent(this,"fp_top_strip_back_initiated_click",new PayloadBuilder().putAttrString("fp_source_page",getSourcePage()));
        onBackPressed();
    }

    /**
     * Views can only be looked up after setContentView, and the NavController can only be found
     * once that layout, with its nav host fragment, is in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        Toolbar toolbar = findViewById(R.id.toolbar_activity);
        toolbarTitle = findViewById(R.id.tv_title_toolbar);
        appBarLayout = findViewById(R.id.appbar_activity);
        logoImage = findViewById(R.id.iv_logo_actionbar_text_icons);
        myAccountIcon = findViewById(R.id.iv_my_ac_actionbar_text_icons);
        notificationIcon = findViewById(R.id.iv_notification_actionbar_text_icons);
        backIcon = findViewById(R.id.iv_back_iv_actionbar_text_icons);
        setSupportActionBar(toolbar);
        navController = Navigation.findNavController(this, R.id.fragment_nav_host_activity_my_account);
        navController.addOnDestinationChangedListener(this::onDestinationChanged);
        logoImage.setOnClickListener(this::onHomeClicked);
        // In this activity the my-account icon is always hidden and the back icon always shown.
        myAccountIcon.setVisibility(View.GONE);
        notificationIcon.setOnClickListener(this::onNotificationClicked);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this::onBackClicked);
    }

    private void onHomeClicked(View view) {
        MoEngageTracker.trackEvent(this,"fp_top_strip_home_initiated_click",new PayloadBuilder().putAttrString("fp_source_page",getSourcePage()));
        UiHelper.navigateHome(this);
    }

    private void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        toolbarTitle.setText(destination.getLabel());
    }

    @Override
    protected void onResume() {
        super.onResume();
        notificationOpening = false;
        // The action bar's own title is blanked so that only the custom title view shows text, and
        // that view is reset from the current destination's label.
        getSupportActionBar().setTitle("");
        toolbarTitle.setText(navController.getCurrentDestination().getLabel());
    }

    private void onNotificationClicked(View view) {
        if (notificationOpening) {
            return;
        }
        MoEngageTracker.trackEvent(this,"fp_top_strip_notification_initiated_click",new PayloadBuilder().putAttrString("fp_source_page",getSourcePage()));
        Intent startIntent = new Intent(this,NotificationsActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startIntent);
        notificationOpening = true;
    }

    /**
     * Example: with EditMyAccountFragment first among the nav host's children this returns "Edit
     * My Profile"; any other fragment, such as the profile screen, gives "My Profile".
     */
    private String getSourcePage() {
        return getCurrentFragment() instanceof EditMyAccountFragment ? "Edit My Profile" : "My Profile";
    }

    private Fragment getCurrentFragment() {
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_nav_host_activity_my_account);
        List<Fragment> list = host.getChildFragmentManager().getFragments();
        // Only the first child fragment is taken; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return list.get(0);
    }

    /**
     * Walks every child of the nav host, not just the visible one, and calls dismiss2 on each
     * child that implements Dismissable.
     */
    private void dismissChildFragments() {
        Fragment host = getSupportFragmentManager().findFragmentById(R.id.fragment_nav_host_activity_my_account);
        List<Fragment> list = host.getChildFragmentManager().getFragments();
        for(Fragment fragment : list) {
            if (fragment instanceof Dismissable) {
                ((Dismissable)fragment).dismiss2();
            }
        }
    }
}
