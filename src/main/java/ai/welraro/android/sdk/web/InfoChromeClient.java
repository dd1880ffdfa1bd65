/*
 * Toggles the information activity's progress bar from the WebView's load progress, which runs
 * from 0 to 100. Any value below 100 shows the bar, and 100 hides it.
 */
package ai.welraro.android.sdk.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the information page's loading progress until it has loaded.
 */
class InfoChromeClient extends WebChromeClient {

    private final InformationWebViewActivity activity;

    InfoChromeClient(InformationWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
