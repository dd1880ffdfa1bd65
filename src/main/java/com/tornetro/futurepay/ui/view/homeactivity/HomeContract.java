/*
 * Declares the two sides of home-screen deeplink routing. HomeView lists the screen actions a
 * router may call. DeepLinkHandler turns a URI into an intent, routes intents to those actions,
 * and holds a flag that limits some screens to one run.
 */
package com.tornetro.futurepay.ui.view.homeactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tornetro.futurepay.callback.MessageCallback;

public interface HomeContract {
    interface HomeView extends MessageCallback {
        void navigateToScreen(int id);

        void navigateToScreenWithArgs(int id, Bundle args);

        void openActivity(Class<?> activityClass, Bundle args);

        void openUrl(String url);

        void showInsurance(String url);

        void shareApp();

        void openLinkInBrowser(String url);

        void showRateUsDialog();

        void onRefreshDone();

        void onNotReady();

        void showBigBazaarPwa();

        void openHome();
    }

    interface DeepLinkHandler {
        void setHandled(boolean handled);
        Intent buildIntent(Uri uri);
        void routeIntent(Intent intent);
    }
}
