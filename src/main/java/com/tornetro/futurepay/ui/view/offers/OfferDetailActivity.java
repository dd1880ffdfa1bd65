/*
 * Shows an offer page in a WebView and decides what happens to each link tapped inside it.
 * onCreate reads the start URL, banner name and id, and the coupon, detail and in-app flags from
 * the intent, then builds an AsyncTaskLauncher from stored customer credentials.
 * OfferWebViewClient applies any offerCode query parameter, turns coupon sms: links into counted
 * requests, and either keeps links inside the WebView (in-app mode) or sends them to an app
 * chooser once the first page has finished. The activity passes itself to the launcher's requests
 * and implements MessageCallback with a Snackbar and a progress dialog.
 */
package com.tornetro.futurepay.ui.view.offers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.customes.SharableLinkActivity;
import com.tornetro.futurepay.ui.view.AsyncTaskLauncher;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import okhttp3.HttpUrl;

public class OfferDetailActivity extends SharableLinkActivity implements MessageCallback {

    private WebView webView;
    /**
     * False until the first onPageFinished. Until then, links other than the coupon and in-app
     * cases return false, so redirects during the first load stay in the WebView.
     */
    private boolean pageLoaded;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private AsyncTaskLauncher offerPresenter;
    /**
     * Start URL from the intent. Tapped links are compared with it, ignoring case, after their
     * query part is dropped.
     */
    private String url;
    private boolean isCouponCode;
    private String bannerName;
    private int bannerId;
    /**
     * Starts null, so onCreate sets it to banner_name. It is also the toolbar title in in-app
     * mode.
     */
    private String transitionName;
    private String offerId;
    private boolean isForKritterDetail;
    private boolean isToOpenInApp;

    /**
     * A non-empty stored mobile number counts as logged in. Otherwise the login dialog is shown
     * and the code is not sent.
     */
    private void applyOfferCode(String offerCode) {
        if (!TextUtils.isEmpty(CustomerPrefs.getMobile(this))) {
            offerPresenter.runRequest(this, offerCode);
        } else {
            UiHelper.showLoginDialog(this, getSupportFragmentManager());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            // FLAG_LAYOUT_NO_LIMITS lets the window draw past the screen's system-bar bounds.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_offer_detail);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        webView = findViewById(R.id.wv_activity_offer_detail);
        setupBanner(R.id.iv_share_actionbar_offer_detail);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url_to_load");
            bannerName = getIntent().getStringExtra("banner_name");
            bannerId = getIntent().getIntExtra("banner_id", 0);
            isCouponCode = getIntent().getBooleanExtra("is_coupon_code", false);
            isForKritterDetail = getIntent().getBooleanExtra("is_for_kritter_detail", false);
            isToOpenInApp = getIntent().getBooleanExtra("is_to_open_inapp", false);
            if (transitionName == null || TextUtils.isEmpty(transitionName)) {
                transitionName = bannerName;
            }
        }

        offerPresenter = new AsyncTaskLauncher(CustomerPrefs.getCustomerToken(this),
                CustomerPrefs.getCustomerId(this), UiHelper.getAndroidId(this));
        progressDialog = UiHelper.createProgressDialog(this);

        if (Build.VERSION.SDK_INT >= 21) {
            // The WebView takes the banner name as its shared-element transition name.
            webView.setTransitionName(transitionName);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets a secure page load some insecure content, as WebView's
            // mixed-content policy allows.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new OfferWebViewClient());
        webView.loadUrl(url);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu selections count as handled here.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void showMessage(String message) {
        Snackbar.make(webView, message, Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void setBusy(boolean busy) {
        if (busy) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through WebView history first. When that reaches the first page, it clears
        // the top margin, shows the banner and empties the title, undoing what in-app mode set.
        // The back event is tracked on every press, including the one that leaves.
        if (webView.canGoBack()) {

            webView.goBack();
            if (!webView.canGoBack()) {

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) webView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                webView.setLayoutParams(params);
                bannerView.setVisibility(View.VISIBLE);
                toolbar.setTitle("");
            }
        } else {
            super.onBackPressed();
        }
        MoEngageTracker.trackEvent(this,
                "fp_top_strip_back_initiated_click",
                new PayloadBuilder()
                        .putAttrString("fp_source_page", "Offer Detail"));
    }

    private class OfferWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // HttpUrl.parse returns null for anything that is not an http or https URL, such as
            // sms: links. For those, offer tracking and offerCode handling are skipped.
            HttpUrl uri = HttpUrl.parse(url);

            String trimmedUrl = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;

            if (uri != null) {
                if (offerId != null && !TextUtils.isEmpty(offerId)) {
                    MoEngageTracker.trackEvent(FPApplication.getInstance(),
                            "fp_offer_action_initiated_click",
                            new PayloadBuilder()
                                    .putAttrString("fp_offer_id", offerId));
                }

                String offerCode = uri.queryParameter("offerCode");
                if (offerCode != null && !TextUtils.isEmpty(offerCode)) {
                    applyOfferCode(offerCode);
                }
            }

            // Coupon SMS links are not loaded; their body is sent as a counted request.
            // "sms:1?&body=HI" and "sms:1?body=HI" give "HI". Without either, indexOf returns -1,
            // so the text from index 5 on is used.
            if (url != null && isCouponCode && url.startsWith("sms:")) {
                int bodyIndex = url.indexOf("&body=");
                if (bodyIndex < 0) {
                    bodyIndex = url.indexOf("?body=");
                }
                String msg = url.substring(bodyIndex + 6);
                offerPresenter.runCountedRequest(OfferDetailActivity.this, msg,
                        bannerId);
                return true;
            }

            // In-app mode loads every web link in this WebView under an 80 dp top margin with the
            // banner hidden. onBackPressed reverses this.
            if (isToOpenInApp && uri != null) {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) webView.getLayoutParams();
                params.setMargins(0, UiHelper.dpToPx(OfferDetailActivity.this, 80), 0, 0);
                webView.setLayoutParams(params);
                bannerView.setVisibility(View.GONE);
                toolbar.setTitle(transitionName);
                view.loadUrl(url);
                return true;

            } else if (!TextUtils.isEmpty(url)
                    && !OfferDetailActivity.this.url.equalsIgnoreCase(trimmedUrl) && pageLoaded) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(Intent.createChooser(intent,
                            getResources().getText(R.string.open_with)));
                } catch (Exception e) {
                }
                return true;
            }
            // Returning false lets the WebView load the link itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Set on every page finish, not only the first, and never cleared.
            pageLoaded = true;
        }
    }
}
