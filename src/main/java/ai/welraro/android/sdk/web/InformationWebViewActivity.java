/*
 * Shows the URL from the "url" extra in a WebView with JavaScript and DOM storage on, or an error
 * view when the network check fails at creation. startForResult opens it with a slide-up
 * transition, and start uses the default one. finish always leaves with a slide-down.
 */
package ai.welraro.android.sdk.web;

import ai.welraro.android.sdk.AnimRes;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.common.NetworkChecker;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class InformationWebViewActivity extends AppCompatActivity {

    ProgressBar progressBar;
    private View errorView;

    final boolean isContactUri(String url) {
        if (url != null) {
            return (url.contains("tel:") || url.contains("mailto:"));
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so this exit animation replaces the default one for the
        // close.
        overridePendingTransition(AnimRes.welraro_activity_stay, AnimRes.welraro_activity_slide_down);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, hence before
        // super.onCreate and setContentView; this is only done below Lollipop.
        if (!AndroidUtils.isLollipopOrHigher()) getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.welraro_activity_webview_information);

        String mUrl = getIntent().getStringExtra("url");
        WebView webView = findViewById(IdRes.webview);
        progressBar = findViewById(IdRes.progress);
        errorView = findViewById(IdRes.ll_error_view);
        TextView error_emoji = findViewById(IdRes.emoji_message_emoji_code);
        // Converts one code point into its chars, which is a surrogate pair for code points above
        // U+FFFF.
        error_emoji.setText(new String(java.lang.Character.toChars(0x1F615)));

        // The network is checked once; when it is down the page is never loaded, and nothing here
        // retries when the network returns.
        if (NetworkChecker.isNetworkAvailable(this)) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webView.setWebChromeClient(new InfoChromeClient(this));
            webView.setWebViewClient(new InfoViewClient(this));
            webView.loadUrl(mUrl);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public static void startForResult(Activity activity, String url, int requestCode) {
        Intent infoWebActivity = new Intent(activity, InformationWebViewActivity.class);
        infoWebActivity.putExtra("url", url);
        activity.startActivityForResult(infoWebActivity, requestCode);
        activity.overridePendingTransition(
                AnimRes.welraro_activity_slide_up, AnimRes.welraro_activity_stay);
    }

    public static void start(Context context, String url) {
        Intent infoWebActivity = new Intent(context, InformationWebViewActivity.class);
        infoWebActivity.putExtra("url", url);
        context.startActivity(infoWebActivity);
    }
}
