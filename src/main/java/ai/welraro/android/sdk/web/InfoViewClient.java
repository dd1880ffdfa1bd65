package ai.welraro.android.sdk.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ai.welraro.android.sdk.internal.AnalyticUtils;

/**
 * Opens a phone or mail link of the information page in the app that handles it; other links
 * stay in the page.
 */
class InfoViewClient extends WebViewClient {

    private final InformationWebViewActivity activity;

    InfoViewClient(InformationWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!activity.isContactUri(url)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            AnalyticUtils.logException(e);
        }
        return true;
    }
}
