/*
 * Hosts a WebView under a toolbar with an up button, loading the URL from the "url" extra and
 * titling the screen from that URL. A non-empty "key_js" extra hides the WebView while it loads;
 * otherwise the progress bar is shown. The two launchers here put only "url", so they always take
 * the progress-bar path. CustomTabs falls back to this activity when no tab can be opened.
 */
package ai.welraro.android.sdk.web;

import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.StringRes;
import ai.welraro.android.sdk.common.BaseWebActivity;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.internal.AndroidUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

public class WebViewActivity extends BaseWebActivity {

    ProgressBar progressBar;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void applyTitleForUrl(String url) {
        // Both tests are substring matches on the whole URL, checked in order, so a URL containing
        // both hosts gets the first title; any other URL gets the base class title.
        if (url.contains("login.uber.com")) {
            setTitle(getString(StringRes.book_uber_on_welraro));
        } else if (url.contains("api.uber.com")) {
            setTitle(getString(StringRes.surge_confirmation));
        } else {
            super.applyTitleForUrl(url);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        if (!AndroidUtils.isLollipopOrHigher()) getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.welraro_activity_webview);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) supportActionBar.setDisplayHomeAsUpEnabled(true);

        String javaScriptSource = getIntent().getStringExtra("key_js");
        String mUrl = getIntent().getStringExtra("url");
        WebView webView = findViewById(IdRes.webview);
        progressBar = findViewById(IdRes.progress);

        // INVISIBLE, not GONE, keeps the hidden WebView laid out at full size while it loads.
        if (StringUtils2.notNullNonEmpty(javaScriptSource)) webView.setVisibility(View.INVISIBLE);
        else progressBar.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebActivityChromeClient(this));
        webView.setWebViewClient(new WebActivityViewClient(this));
        webView.loadUrl(mUrl);
        // Runs once here, for the starting URL only.
        applyTitleForUrl(mUrl);
    }

    public static void startForResult(Activity activity, String url, int requestCode) {
        Intent infoWebActivity = new Intent(activity, WebViewActivity.class);
        infoWebActivity.putExtra("url", url);
        activity.startActivityForResult(infoWebActivity, requestCode);
    }
}
