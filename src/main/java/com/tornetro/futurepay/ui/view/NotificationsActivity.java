package com.tornetro.futurepay.ui.view;

import android.os.Bundle;

import androidx.navigation.Navigation;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.customes.FPActivity;

/**
 * The notifications screen: its nav host starts NotificationsFragment (nav_host_notifications),
 * handing it the extras it was started with (a "notification_id" opens that notification).
 */
public class NotificationsActivity extends FPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        if (savedInstanceState == null) {
            Navigation.findNavController(this, R.id.nav_host_fragment_activity_notifications)
                    .setGraph(R.navigation.nav_host_notifications, getIntent().getExtras());
        }
    }
}
