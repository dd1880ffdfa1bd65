/*
 * Shows one shopping payload as a swipeable image carousel with a title, a price or subtitle, a
 * description and a call-to-action button, acting as the View of LinkPaybackPresenter. onCreate
 * reads the intent extras, creates the presenter, and passes it the payload and a payback request.
 * The presenter then calls back into bindPayload, showProgress and showContent, the settings
 * dialogs, and finishWithResult. There are two entry points: start passes a payload and a carousel
 * position, and startWithUrl passes only a URL. Both launch for result with code 114. Sharing the
 * visible image needs storage permission, which is requested with code 1 and completed in
 * onRequestPermissionsResult.
 */
package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.AnalyticsManager;
import ai.welraro.android.sdk.ColorRes;
import ai.welraro.android.sdk.DimenRes;
import ai.welraro.android.sdk.DrawableRes;
import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.MenuIds;
import ai.welraro.android.sdk.SdkBaseActivity;
import ai.welraro.android.sdk.data.api.hsl.ShoppingDefaultPayload;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.internal.AndroidUtils;
import ai.welraro.android.sdk.internal.WelraroUtils;
import ai.welraro.android.sdk.internal.PageIndicator;
import ai.welraro.android.sdk.internal.PermissionUtils;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.internal.StringUtils;
import ai.welraro.android.sdk.internal.UIUtils;
import ai.welraro.android.sdk.share.ShareUtils;
import ai.welraro.android.sdk.widget.EmojiTextView;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

public class CarouselDetailActivity extends SdkBaseActivity implements LinkPaybackPresenter.View,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Is read from the launch intent and echoed back in finishWithResult. It defaults to 0 when
     * startWithUrl launched the screen.
     */
    int carouselPosition = 0;

    public static void start(Activity activity, ShoppingDefaultPayload payload, Business business, final int position) {
        Intent intent = new Intent(activity, CarouselDetailActivity.class);
        intent.putExtra("intent_extra_data", payload);
        intent.putExtra("intent_extra_key_business", business);
        intent.putExtra("intent_extra_key_carousel_position", position);
        // startWithUrl uses the same request code 114, so the caller cannot tell the two launch
        // paths apart by code alone.
        activity.startActivityForResult(intent, 114);
    }

    private void shareCurrentImage() {
        // pagerAdapter stays null until bindPayload has run setupCarousel, so sharing before the
        // payload is bound does nothing. getBitmap returns null, after showing a toast, while the
        // page is still loading.
        final FullScreenImageLayout currentPage = pagerAdapter == null ? null : pagerAdapter.getItem(viewPager.getCurrentItem());
        if (currentPage == null || currentPage.getBitmap() == null) {
            return;
        }
        final Uri uri = WelraroUtils.createAndReturnImageUri(this, currentPage.getBitmap());
        if (uri != null) {
            // The image is saved to the device from the same URI that is then shared. The share
            // text comes from the presenter.
            WelraroUtils.saveFileToDevice(this, uri);
            ShareUtils.shareImage(this, uri, presenter.getShareText(), this.getString(WelraroResources.share_receipt_via), true);
        }
    }

    public void setupCarousel(final ShoppingDefaultPayload defaultPayload) {
        final ViewGroup container = (ViewGroup)findViewById(IdRes.carousel_detail_container);
        // Draws one indicator dot per payload image. It is registered as the pager's page listener
        // below, which keeps the selected dot in step with swipes.
        final PageIndicator pageIndicator = new PageIndicator(defaultPayload.getImages().size(), indicatorContainer,
                this, container, DimenRes.dp8,
                DrawableRes.ic_banner_indicator_selected, DrawableRes.ic_banner_indicator_deselected);
        pageIndicator.show();

        // Keeps up to four pages on each side alive. Listeners are cleared before adding the
        // indicator, so binding the payload again does not stack old indicators.
        viewPager.setOffscreenPageLimit(4);
        viewPager.clearOnPageChangeListeners();
        pagerAdapter = new ImagePagerAdapter(defaultPayload.getImages(), LayoutIds.pager_item_full_menu);
        viewPager.setAdapter(pagerAdapter);
        // Always opens on the first image. carouselPosition is only reported back to the caller
        // and is not an image index.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(pageIndicator);
    }

    @Override
    public void openSettings() {
        // A missing settings screen is logged and shown as a toast instead of crashing.
        try {
            AndroidUtils.launchGeneralSettingsScreen(this);
        } catch (ActivityNotFoundException exception) {
            AnalyticUtils.logException(exception);
            Toast.makeText(this, WelraroResources.could_not_find_settings, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showOpeningSettings() {
        // The dialog cannot be dismissed by the user; only hideProgressDialog closes it. Each call
        // replaces the stored dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(WelraroResources.welraro_opening_settings));
        progressDialog.show();
    }

    @Override
    public void showSettingsNotFound() {
        Toast.makeText(this, WelraroResources.could_not_find_settings, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideProgressDialog() {
        // Skips dismissing when AndroidUtils.isFinishing reports the activity as finishing, or
        // when no dialog was ever shown.
        if (!AndroidUtils.isFinishing(this) &&
                progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private ProgressDialog progressDialog;
    private TextView titleView;
    private EmojiTextView priceView;
    private TextView descriptionView;
    private Button ctaButton;
    private LinearLayout indicatorContainer;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;

    LinkPaybackPresenter presenter;
    Business business;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base-class check says so, setup stops here before any layout or presenter
        // exists.
        if (shouldReturnFromOnCreate()) return;
        setContentView(LayoutIds.welraro_activity_carousel_detail);
        final Intent intent = getIntent();

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was installed as the support action
        // bar just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleView = findViewById(IdRes.carousel_content_title);
        priceView = findViewById(IdRes.carousel_content_price);
        descriptionView = findViewById(IdRes.carousel_content_description);
        ctaButton = findViewById(IdRes.carousel_content_cta);
        viewPager = findViewById(IdRes.carousel_view_pager);
        indicatorContainer = findViewById(IdRes.carousel_page_indicator_container);
        carouselPosition = intent.getIntExtra("intent_extra_key_carousel_position", 0);
        // Is null when startWithUrl launched the screen. actionUrl is null when start launched it.
        // The presenter receives both either way.
        final ShoppingDefaultPayload defaultPayload = intent.getParcelableExtra("intent_extra_data");
        business = intent.getParcelableExtra("intent_extra_key_business");
        String actionUrl = intent.getStringExtra("intent_extra_key_url");

        presenter = new LinkPaybackPresenterImpl(this);
        presenter.loadPayload(defaultPayload);
        // Both start methods put the business extra, and this line reads its id.
        presenter.loadPayback(PrefUtils.getUserId(this), business.getId(), actionUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_carousel, menu);
        final MenuItem shareIcon =  menu.findItem(IdRes.carousel_share);
        int color = ContextCompat.getColor(this, ColorRes.welraro_text_color_secondary);
        // Tints the share icon with the secondary text color.
        shareIcon.setIcon(UIUtils.tint(ContextCompat.getDrawable(this, DrawableRes.ic_share_white), color));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and every other item is handled as share. The call falls through
        // to super in both cases.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (PermissionUtils.checkPermission(this, 1)) {
            // request code 1: storage permission for sharing the current image
            shareCurrentImage();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If permission is granted, the share runs now. If it is denied and the system
                // will not show a rationale, the user is sent to the app's permission settings.
                // This only happens after the first-run rationale check, which is keyed by this
                // class's simple name.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareCurrentImage();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        !PrefUtils.isFirstRunRationale(this, CarouselDetailActivity.class.getSimpleName())) {
                    UIUtils.openPermissionSettings(this, "Storage");
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the presenter refresh its state on every resume, including when returning from the
        // settings screen.
        presenter.resume();
    }

    @Override
    public boolean launchComponent(String packageName, String className) {
        // Builds an explicit component intent. Returns true only when the intent was actually
        // started, and false when nothing can handle it or a SecurityException is caught and
        // logged.
        try {
            Intent intent = new Intent();
            final ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            if (AndroidUtils.canIntentBeHandled(this, intent)) {
                startActivity(intent);
                return true;
            }
        } catch (SecurityException e) {
            AnalyticUtils.logException(e);
        }
        return false;
    }

    public static void startWithUrl(Activity activity, String url, Business business) {
        Intent intent = new Intent(activity, CarouselDetailActivity.class);
        intent.putExtra("intent_extra_key_business", business);
        intent.putExtra("intent_extra_key_url", url);
        activity.startActivityForResult(intent, 114);
    }

    @Override
    public void showContent() {
        findViewById(IdRes.carousel_content).setVisibility(android.view.View.VISIBLE);
        ctaButton.setVisibility(android.view.View.VISIBLE);
        findViewById(IdRes.carousel_progress_cont).setVisibility(android.view.View.GONE);
    }

    @Override
    public void showProgress() {
        findViewById(IdRes.carousel_content).setVisibility(android.view.View.GONE);
        ctaButton.setVisibility(android.view.View.GONE);
        findViewById(IdRes.carousel_progress_cont).setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void bindPayload(final ShoppingDefaultPayload defaultPayload) {
        // The title is hidden when empty, so stale text never shows.
        if (!TextUtils.isEmpty(defaultPayload.getTitle())) {
            titleView.setVisibility(android.view.View.VISIBLE);
            titleView.setText(defaultPayload.getTitle());
        } else {
            titleView.setVisibility(android.view.View.GONE);
        }
        if (!TextUtils.isEmpty(defaultPayload.getPrice())) {
            priceView.setVisibility(android.view.View.VISIBLE);
            // The price is prefixed with the rupee sign and a space, so "499" shows as "₹ 499".
            // The subtitle is used only when there is no price.
            priceView.setText("\u20B9 " + defaultPayload.getPrice());
        } else if (!TextUtils.isEmpty(defaultPayload.getSubTitle())) {
            priceView.setVisibility(android.view.View.VISIBLE);
            priceView.setText(defaultPayload.getSubTitle());
        } else {
            priceView.setVisibility(android.view.View.GONE);
        }

        setupCarousel(defaultPayload);
        // The click listener is set even when no CTA text is found. The button label prefers
        // getCta, then the first actionable's text, and otherwise keeps its layout text.
        ctaButton.setOnClickListener(new CtaClickListener(this, defaultPayload));
        if (!TextUtils.isEmpty(defaultPayload.getCta())) {
            ctaButton.setText(defaultPayload.getCta());
        } else if (!defaultPayload.getActionables().isEmpty() && !TextUtils.isEmpty(defaultPayload.getActionables().get(0).getActionableText())) {
            ctaButton.setText(defaultPayload.getActionables().get(0).getActionableText());
        }
        if (!TextUtils.isEmpty(defaultPayload.getDescription())) {
            // Newlines become <br> because HTML parsing would collapse them, so "a\nb" renders on
            // two lines. An empty description leaves the view's text unchanged.
            final String temp = defaultPayload.getDescription().replace("\n", "<br>");
            descriptionView.setText(StringUtils.fromHtml(temp));
        }
    }

    @Override
    public void finishWithResult(String link, String ctaTitle, final String businessName) {
        // The result intent names the messaging activity class. It carries the source tag
        // "Carousel_Detail" and the carousel position so the caller can attribute the tap.
        Intent intent = new Intent(this, WelraroLib.getMessagingActivityClass());
        intent.putExtra("intent_extra_key_cta_title", link);
        intent.putExtra("intent_extra_key_question", ctaTitle);
        if (!TextUtils.isEmpty(businessName)) {
            intent.putExtra("intent_extra_key_link", businessName);
        }
        intent.putExtra("intent_extra_source", "Carousel_Detail");
        intent.putExtra("intent_extra_key_carousel_position", carouselPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    void sendCtaAnalytics(String title, int carouselPosition, String businessName) {
        // The position is sent as a string, so 2 becomes "2".
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("Source", title);
        hashMap.put("Position", String.valueOf(carouselPosition));
        hashMap.put("Business_Name", businessName);
        AnalyticsManager.sendEvent("Carousel_CTA_Tapped", hashMap);
    }
}
