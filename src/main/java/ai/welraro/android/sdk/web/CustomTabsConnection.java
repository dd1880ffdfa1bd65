package ai.welraro.android.sdk.web;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/**
 * Warms up the browser's custom tabs once bound, and keeps their session for the launches that
 * follow.
 */
class CustomTabsConnection extends CustomTabsServiceConnection {

    private final CustomTabs customTabs;

    CustomTabsConnection(CustomTabs customTabs) {
        this.customTabs = customTabs;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        client.warmup(0);
        customTabs.customTabsSession = client.newSession(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        customTabs.customTabsSession = null;
    }
}
