package com.tornetro.futurepay.ui.view;

import android.os.Bundle;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.customes.FPActivity;

/**
 * The notifications screen: hosts NotificationsFragment, handing it the extras it was started with
 * (a "notification_id" opens that notification).
 */
public class NotificationsActivity extends FPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        if (savedInstanceState == null) {
            NotificationsFragment fragment = new NotificationsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container_activity_notifications, fragment)
                    .commit();
        }
    }
}
