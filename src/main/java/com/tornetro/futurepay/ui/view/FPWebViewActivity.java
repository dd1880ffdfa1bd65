/*
 * Shows one web page in a WebView set up from intent extras: title, url, notification id, an
 * open_url_for mode, and flags for the cross button and page history. The page sits under a
 * toolbar whose logo, back button, title and app bar visibility other code can switch through
 * FlagCallback. FPWebViewClient routes each link the page navigates to. Urls with one of three
 * listed scheme prefixes go to an outside app through ACTION_VIEW, with JavaScript switched off
 * first. Every other url loads in place with JavaScript switched back on. Back and close record
 * analytics events, and in mode 2 they post a delayed local broadcast so listeners in the app
 * learn the page was left.
 */
package com.tornetro.futurepay.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.appbar.AppBarLayout;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.SharableLinkActivity;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.LinkNavigator;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

public class FPWebViewActivity extends SharableLinkActivity implements FlagCallback {

    private String title;
    private String url;
    /**
     * Stays 0 when the extra is absent; only ids above 0 make a back exit record the notification
     * event.
     */
    private int notificationId = 0;
    private ImageView backButton, logoView, closeButton;
    private TextView titleView;
    private AppBarLayout appBar;
    private WebView webView;
    /**
     * Mode read from open_url_for, 0 by default; the value 2 turns on the membership events and
     * the delayed local broadcast.
     */
    private int openUrlFor;
    private boolean showCross;
    /**
     * When true, back steps through the WebView's own history before it leaves the activity.
     */
    private boolean backstackEnabled;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        // The same constant is passed as flag and mask, so only the hardware-acceleration bit of
        // the window flags changes.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity);
        titleView = (TextView) findViewById(R.id.tv_title_toolbar);
        backButton = (ImageView) findViewById(R.id.iv_back_iv_actionbar_text_icons);
        logoView = (ImageView) findViewById(R.id.iv_logo_actionbar_text_icons);
        closeButton = findViewById(R.id.iv_cross_activity_webview);
        appBar = findViewById(R.id.appbar_activity);
        webView = (WebView) findViewById(R.id.fp_web_view);
        setSupportActionBar(toolbar);
        progressBar = (ProgressBar) findViewById(R.id.pb_load);

        backButton.setOnClickListener(this::onBackClicked);
        logoView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        logoView.setOnClickListener(this::onLogoClicked);
        closeButton.setOnClickListener(this::onCloseClick);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url_to_load");
            // Each extra falls back to its default (null, 0 or false) when missing, which leaves
            // the matching behaviour off.
            notificationId = intent.getIntExtra("fp_notification_id", 0);
            openUrlFor = getIntent().getIntExtra("open_url_for", 0);
            showCross = getIntent().getBooleanExtra("show_cross", false);
            backstackEnabled = getIntent().getBooleanExtra("page_backstack_enabled", false);
            // The cross is only ever made visible here; without show_cross it keeps the visibility
            // the layout gives it.
            if(showCross) {
                closeButton.setVisibility(View.VISIBLE);
            }
        }

        if (title != null) {
            titleView.setText(title);
        }

        setupBanner(R.id.iv_share_activity_webview);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        LinkNavigator.configureWebView(webView);
        webView.setWebViewClient(new FPWebViewClient());
        // With no url_to_load extra nothing is loaded, and the WebView stays blank under the
        // toolbar.
        if (url != null) {
            webView.loadUrl(url);
        }
        Intent actionIntent = getIntent();
        String action = actionIntent.getAction();
        Uri data = actionIntent.getData();
    }

    private void onCloseClick(View view) {
        // In mode 2 the close event is recorded and the broadcast is scheduled before finish, so
        // the 500 ms post still runs while the activity closes.
        if (openUrlFor == 2) {
            MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_my_membership_ed_cross_button_click");
            scheduleLocalEvent();
        }
        finish();
    }

    private void onLogoClicked(View view) {
        // A logged-out customer gets no response from the logo; only logged-in customers are sent
        // home.
        if (CustomerPrefs.isLoggedIn(this)) {
            UiHelper.navigateHome(this);
        }
    }

    private void openExternalApp(String url) {
        // The external app takes over instead of the page, so onPageFinished will not hide the bar
        // that shouldOverrideUrlLoading just showed.
        progressBar.setVisibility(View.GONE);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception exception) {
            // If no activity can take the intent, startActivity throws, and JavaScript is turned
            // back on so the page stays interactive.
            enableJavaScript();
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // shouldOverrideUrlLoading turns JavaScript off before it hands a url to an outside app;
        // on return here it is switched back on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    public void onBackPressed() {
        // The back event is recorded on every press in mode 2, even when the press only steps back
        // inside the page.
        if (openUrlFor == 2) {
            MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_my_membership_ed_back_click");
        }
        // With history enabled and available, only the page goes back. Otherwise the activity
        // closes, the notification back event is recorded and the broadcast is scheduled.
        if (backstackEnabled && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            trackNotificationBack();
            scheduleLocalEvent();
        }
        // Runs in both branches, so JavaScript is on again after any back press.
        enableJavaScript();
    }

    private void scheduleLocalEvent() {
        if (openUrlFor == 2) {
            // The Handler is bound to the looper of the calling thread, the main thread for these
            // callers, and sendLocalEvent fires 500 ms later.
            new Handler().postDelayed(this::sendLocalEvent, 500);
        }
    }

    private void trackNotificationBack() {
        if (notificationId > 0) {
            // The id goes out as a string attribute, so notification id 17 is sent as "17".
            MoEngageTracker.trackEvent(FPApplication.getInstance(),
                    "fp_notification_Item_redirect_back_click", new PayloadBuilder().putAttrString("fp_notification_id", String.valueOf(notificationId)));
        }
    }

    @Override
    public void setTitleText(String text) {
        titleView.setVisibility(View.VISIBLE);
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    public void setSelected(boolean enabled) {

    }

    @Override
    public void setEnabled(boolean visibility) {
        // The logo's visibility changes only after onCreate has installed the toolbar as the
        // support action bar; before that the call does nothing.
        if (getSupportActionBar() != null) {
            logoView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setBackVisible(boolean visibility) {
        if (getSupportActionBar() != null) {
            backButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLoading(boolean visibility) {
        // Hides or shows the whole app bar: true shows the toolbar and false removes it from
        // layout.
        appBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private class FPWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar that shouldOverrideUrlLoading showed when the navigation began.
            progressBar.setVisibility(View.GONE);
            AppLogger.logError("FuturePay", " url loading : " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            // The prefix test is case-sensitive, so a scheme in other letter case is loaded inside
            // the WebView.
            if (url.startsWith("tez://") || url.startsWith("phonepe://") || url.startsWith("upi://")) {
                webView.getSettings().setJavaScriptEnabled(false);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
                openExternalApp(url);
            } else {
                enableJavaScript();
                view.loadUrl(url);
            }
            // Returning true stops the WebView from loading the url on its own; in-page loads go
            // through view.loadUrl above.
            return true;
        }
    }

    private void enableJavaScript() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void sendLocalEvent() {
        Intent broadCastEvent = new Intent("local_event_triggered");
        // Receivers registered through LocalBroadcastManager for the local_event_triggered action
        // in this process get the int extra 2.
        broadCastEvent.putExtra("event_name", 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastEvent);
    }
}
