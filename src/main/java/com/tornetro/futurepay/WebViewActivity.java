/*
 * Hosts a WebViewFragment under a custom toolbar and lets the fragment drive that toolbar through
 * the FlagCallback methods. onCreate binds the toolbar views and reads the URL, title, offer id,
 * offer-detail flag and source class from the intent. It then adds either an offer-detail fragment
 * or a plain one. The offer-detail flag also tags the analytics events sent by the back and home
 * icons. Back handling calls the fragment's dismiss2 before the default back behavior.
 */
package com.tornetro.futurepay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.customes.FPActivity;
import com.tornetro.futurepay.ui.view.WebViewFragment;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

public class WebViewActivity extends FPActivity implements FlagCallback {
    private Toolbar toolbar;
    private TextView titleText;
    private ImageView backIcon;
    private ImageView logoIcon;
    private ImageView accountIcon;
    private ImageView notificationIcon;
    private AppBarLayout appBar;
    /**
     * Kept so onBackPressed can reach the fragment added in onCreate; it stays null when the
     * activity has no intent.
     */
    private WebViewFragment webViewFragment;
    // Skips the default instance state saving.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    /**
     * Logging and navigation happen only for logged-in users; for anyone else the tap does
     * nothing.
     */
    private void onHomeClicked(View view) {
        if (CustomerPrefs.isLoggedIn(WebViewActivity.this)) {
            if (isForOfferDetail) {
                MoEngageTracker.trackEvent(this, "fp_top_strip_home_initiated_click", new PayloadBuilder()
                        .putAttrString("fp_source_page", "Offer Detail"));
            } else {
                MoEngageTracker.trackEvent(this, "fp_top_strip_home_initiated_click");
            }
            UiHelper.navigateHome(WebViewActivity.this);
        }
    }
    private void onBackClicked(View view) {
        if (isForOfferDetail) {
            MoEngageTracker.trackEvent(this, "fp_top_strip_back_initiated_click", new PayloadBuilder()
                    .putAttrString("fp_source_page", "Offer Detail"));
        } else {
            MoEngageTracker.trackEvent(this, "fp_top_strip_back_initiated_click");
        }
        // Goes through onBackPressed, so the fragment is dismissed the same way as on a system
        // back press.
        onBackPressed();
    }
    @Override
    public void setTitleText(String text) {
        titleText.setVisibility(View.VISIBLE);
        if (titleText != null) {
            titleText.setText(text);
        }
    }
    @Override
    public void setLoading(boolean isLoading) {
        // The app bar shows only while loading is reported; false removes it from the layout.
        appBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
    @Override
    public void setEnabled(boolean enabled) {
        // The icon changes only once setSupportActionBar in onCreate has given the activity an
        // action bar.
        if (getSupportActionBar() != null) {
            logoIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }
    @Override
    public void setBackVisible(boolean checked) {
        if (getSupportActionBar() != null) {
            backIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }
    @Override
    public void setSelected(boolean selected) {
        // One flag drives both the account and notification icons.
        accountIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        notificationIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onBackPressed() {
        if (webViewFragment != null) {
            // The fragment is dismissed first, and then the default back handling runs.
            webViewFragment.dismiss2();
        }
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        toolbar = findViewById(R.id.toolbar_activity);
        titleText = findViewById(R.id.tv_title_toolbar);
        backIcon = findViewById(R.id.iv_back_iv_actionbar_text_icons);
        logoIcon = findViewById(R.id.iv_logo_actionbar_text_icons);
        accountIcon = findViewById(R.id.iv_my_ac_actionbar_text_icons);
        notificationIcon = findViewById(R.id.iv_notification_actionbar_text_icons);
        appBar = findViewById(R.id.appbar_activity);
        setSupportActionBar(toolbar);
        if (getIntent() != null) {
            String urlToLoad = getIntent().getStringExtra("url_to_load");
            String title = getIntent().getStringExtra("title");
            String offerId = getIntent().getStringExtra("offer_id");
            // Defaults to false when the extra is absent; it selects the fragment factory and tags
            // the analytics events.
            isForOfferDetail = getIntent().getBooleanExtra("is_for_offer_detail", false);
            // The source class travels as a Serializable extra and is passed only to the plain
            // fragment instance.
            Class clazz = (Class) getIntent().getSerializableExtra("from_class");
            // A null or empty title keeps the toolbar's layout text.
            if (title != null && !TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            webViewFragment = isForOfferDetail ? WebViewFragment.newOfferInstance(urlToLoad, isForOfferDetail, offerId) : WebViewFragment.newInstance(urlToLoad, clazz);
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved.
            getSupportFragmentManager().beginTransaction().add(R.id.vg_fragment_container_activity_web_view, webViewFragment).commitAllowingStateLoss();
        }
        backIcon.setOnClickListener(view -> onBackClicked(view));
        // All three icons start visible; setEnabled and setSelected can hide them later.
        logoIcon.setVisibility(View.VISIBLE);
        accountIcon.setVisibility(View.VISIBLE);
        notificationIcon.setVisibility(View.VISIBLE);
        logoIcon.setOnClickListener(view -> onHomeClicked(view));
    }
    private boolean isForOfferDetail;
}
