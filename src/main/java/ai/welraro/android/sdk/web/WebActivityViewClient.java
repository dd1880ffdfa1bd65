/*
 * When a page finishes loading, makes the WebView visible, hides the activity's progress bar and
 * lets the activity set its title from the URL of the finished page.
 */
package ai.welraro.android.sdk.web;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the loaded page, titled by its url.
 */
class WebActivityViewClient extends WebViewClient {

    private final WebViewActivity activity;

    WebActivityViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
        activity.applyTitleForUrl(url);
    }
}
