package com.tornetro.futurepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tornetro.futurepay.ui.view.FPWebViewActivity;

/**
 * Opens web pages and partner web apps (PWAs) inside the app, in FPWebViewActivity.
 */
public final class LinkNavigator {
    private LinkNavigator() {
    }

    /** A partner's web app; the partner code travels in the URL, the title names the page. */
    public static void openPwa(Context context, String url, String partnerCode, String title) {
        openWebPage(context, url, title);
    }

    public static void openWebPageFromContext(Context context, String url) {
        openWebPage(context, url, "");
    }

    public static void openWebPage(Context context, String url, String title) {
        Intent intent = new Intent(context, FPWebViewActivity.class)
                .putExtra("url_to_load", url)
                .putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Outside the app, in whatever the device opens web links with. */
    public static void openInBrowser(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The settings the app's pages need: scripts and their local storage. */
    public static void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
