package com.tornetro.futurepay.ui.view.subwallets.khaata;

import android.content.Intent;
import android.view.View;

/**
 * Starts the lending partner's Khaata onboarding, within this app, with the screen's token; its
 * outcome comes back to KhaataGetStartedActivity as request 999. The partner's onboarding is not in
 * this tree (README).
 */
final class GetStartedClickListener implements View.OnClickListener {
    static final String ACTION_ONBOARDING = "com.tornetro.futurepay.khaata.ONBOARDING";

    private final KhaataGetStartedActivity activity;

    GetStartedClickListener(KhaataGetStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(new Intent(ACTION_ONBOARDING)
                .setPackage(activity.getPackageName())
                .putExtra("token", activity.getIntent().getStringExtra("token")), 999);
    }
}
