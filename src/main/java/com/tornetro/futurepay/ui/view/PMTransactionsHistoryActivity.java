/*
 * Hosts the price-match history navigation graph under a custom toolbar whose title follows each
 * destination's label. As the FlagCallback host it lets child fragments show or hide the app bar,
 * logo, back icon and the account and notification icons. Back and home taps are tracked with a
 * source page name taken from the nav host's first child fragment, and every back press first lets
 * Dismissable children dismiss themselves.
 */
package com.tornetro.futurepay.ui.view;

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
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.util.List;

public class PMTransactionsHistoryActivity extends FPActivity implements FlagCallback {

    private AppBarLayout appBar;
    private ImageView myAccountIcon;
    private ImageView notificationIcon;
    private ImageView logoIcon;
    private ImageView backIcon;
    private TextView titleText;

    /**
     * Tracks the tap and then goes through onBackPressed, so Dismissable children are dismissed
     * here as well.
     */
    private void onBackClicked(View v) {
        MoEngageTracker.trackEvent(this, "fp_top_strip_back_initiated_click", new PayloadBuilder().putAttrString("fp_source_page", sourcePageName()));
        onBackPressed();
    }

    private void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        titleText.setText(destination.getLabel());
    }

    /**
     * Any fragment other than the detail screen reports as Price Match History.
     */
    private String sourcePageName(){
        Fragment fragment = currentFragment();
        if(fragment instanceof PMTransactionDetailsFragment){
            return "Price Match Detail";
        }else {
            return "Price Match History";
        }
    }

    private void onHomeClicked(View v) {
        MoEngageTracker.trackEvent(this, "fp_top_strip_home_initiated_click", new PayloadBuilder().putAttrString("fp_source_page", sourcePageName()));
        UiHelper.navigateHome(this);
    }

    /**
     * Treats the first fragment in the nav host's child manager as the current screen.
     */
    private Fragment currentFragment() {
        NavHostFragment fragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_nav_host_activity_pmtransactions_history);
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        return fragments.get(0);
    }


    /**
     * Calls dismiss2 on each child that implements Dismissable and leaves the others alone.
     */
    private void dismissChildFragments() {

        List<Fragment> children = getSupportFragmentManager().findFragmentById(R.id.fragment_nav_host_activity_pmtransactions_history)
                .getChildFragmentManager().getFragments();

        for(Fragment child : children) {

            if(child instanceof Dismissable) {
                ((Dismissable) child).dismiss2();
            }
        }
    }

    @Override
    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // true shows the whole app bar; false removes it from the layout with GONE.
        appBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean isSupport) {
        // Ignored until setSupportActionBar has run in onCreate.
        if (getSupportActionBar() != null) {
            logoIcon.setVisibility(isSupport ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setBackVisible(boolean backEnabled) {
        if (getSupportActionBar() != null) {
            backIcon.setVisibility(backEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSelected(boolean visible) {
        // One flag drives both the account and notification icons.
        myAccountIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        notificationIcon.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onBackPressed() {
        // Children are dismissed before the default back handling runs.
        dismissChildFragments();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmtransactions_history);
        Toolbar appToolbar = findViewById(R.id.toolbar_activity);
        titleText = findViewById(R.id.tv_title_toolbar);
        logoIcon = findViewById(R.id.iv_logo_actionbar_text_icons);
        myAccountIcon = findViewById(R.id.iv_my_ac_actionbar_text_icons);
        notificationIcon = findViewById(R.id.iv_notification_actionbar_text_icons);
        backIcon = findViewById(R.id.iv_back_iv_actionbar_text_icons);
        appBar = findViewById(R.id.appbar_activity);

        setSupportActionBar(appToolbar);
        // Starting toolbar state: back shown, account and notification icons hidden until a child
        // calls setSelected(true).
        backIcon.setVisibility(View.VISIBLE);
        myAccountIcon.setVisibility(View.GONE);
        notificationIcon.setVisibility(View.GONE);

        // onDestinationChanged is passed to the nav controller, and it sets the title from
        // destination.getLabel().
        Navigation.findNavController(this,R.id.fragment_nav_host_activity_pmtransactions_history).addOnDestinationChangedListener(this::onDestinationChanged);
        // The logo acts as a home button and logs the source page.
        logoIcon.setOnClickListener(this::onHomeClicked);
        backIcon.setOnClickListener(this::onBackClicked);
    }
}
