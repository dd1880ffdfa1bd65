/*
 * Activity that hosts the Khaata account navigation graph under a custom toolbar. The toolbar
 * title follows each destination's label, the logo tracks a click and goes home, the account and
 * notification icons are hidden, and the back icon routes to onBackPressed.
 */
package com.tornetro.futurepay.ui.view.myaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.customes.BaseFPActivity;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.MoEngageTracker;

public class KhaataAcocuntActivity extends BaseFPActivity {

    private NavController navController;
    private TextView titleView;
    private ImageView logoView;
    private ImageView notificationIcon, backIcon;
    private ImageView myAccountIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khaata_acocunt);
        Toolbar toolbar = findViewById(R.id.toolbar_activity);
        titleView = findViewById(R.id.tv_title_toolbar);
        logoView = (ImageView) findViewById(R.id.iv_logo_actionbar_text_icons);
        myAccountIcon = (ImageView) findViewById(R.id.iv_my_ac_actionbar_text_icons);
        notificationIcon = (ImageView) findViewById(R.id.iv_notification_actionbar_text_icons);
        backIcon = (ImageView) findViewById(R.id.iv_back_iv_actionbar_text_icons);
        setSupportActionBar(toolbar);
        navController = Navigation.findNavController(this, R.id.fragment_nav_host_activity_khaata_account);
        // A final local alias of the activity, used inside the listener lambdas.
        final KhaataAcocuntActivity activity = this;
        // Toolbar title follows the current navigation destination
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            activity.titleView.setText(destination.getLabel());
        });
        logoView.setOnClickListener(v -> {
            MoEngageTracker.trackEvent(activity, "fp_top_strip_home_initiated_click");
            UiHelper.navigateHome(activity);
        });
        // Of the toolbar icons, only the back icon is shown on this screen.
        myAccountIcon.setVisibility(View.GONE);
        notificationIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(v -> {
            activity.onBackPressed();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume overwrites the title with fixed text. It stays until the next destination
        // change sets the label again.
        titleView.setText("Khaata Profile");
    }
}
