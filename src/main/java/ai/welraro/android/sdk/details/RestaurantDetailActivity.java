/*
 * Runs a restaurant detail screen opened for a result, either with a carousel payload or with a
 * menu URL and restaurant id, plus a business id. onCreate binds the views, builds a presenter
 * with the stored user id and the business id, and passes it the launch extras. The presenter
 * reports back through the ViewCallbacks methods, which switch between image pages in the
 * ViewPager and a page in the WebView. An order typed here, or returned by a child screen with
 * request code 9999, is joined with the first actionable's message and returned with RESULT_OK,
 * closing the screen. Text from a cancelled child is put back in the input on resume.
 */
package ai.welraro.android.sdk.details;

import ai.welraro.android.sdk.ColorRes;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.hsl.BasePayload;
import ai.welraro.android.sdk.data.api.hsl.CarouselPayload;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.internal.StringUtils;
import ai.welraro.android.sdk.widget.WelraroTextView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class RestaurantDetailActivity extends FullScreenMenuActivity implements RestaurantDetailContract.ViewCallbacks {

    private WelraroTextView titleView;
    private WelraroTextView subtitleView;
    private WelraroTextView descriptionView;
    private ProgressBar progressBar;
    private LinearLayout orderTextLayout;
    private RestaurantDetailContract presenter;
    /**
     * Null when the screen was started through startWithUrl, which puts no payload extra;
     * sendOrderResult reads its first actionable.
     */
    private CarouselPayload payload;
    /**
     * Order text from a cancelled child screen. onActivityResult stores it, and onResume, which
     * Android runs after onActivityResult on return, copies it into the input and clears it so it
     * is applied once.
     */
    private String pendingOrderText;
    WebView menuWebView;

    /**
     * Launches the payload variant. No URL or restaurant id extra is set, so onCreate reads null
     * and 0 for them.
     */
    public static void startWithPayload(Activity activity, int requestCode, BasePayload payload, int businessId) {
        Intent intent = new Intent(activity, RestaurantDetailActivity.class);
        intent.putExtra("intent_extra_key_payload", payload);
        intent.putExtra("intent_extra_key_business_id", businessId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches the URL variant. No payload extra is set, so onCreate reads a null payload.
     */
    public static void startWithUrl(Activity activity, int requestCode, String url, int restaurantID, int businessId) {
        Intent intent = new Intent(activity, RestaurantDetailActivity.class);
        intent.putExtra("intent_extra_key_url", url);
        intent.putExtra("intent_extra_restaurant_id", restaurantID);
        intent.putExtra("intent_extra_key_business_id", businessId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the result from the first actionable in the payload: its nested payload's gogo
     * message is joined after orderText through StringUtils.concateWithOneSpace, and the nested
     * link goes out as the order note. When the nested payload or its message is null, no result
     * is set and the screen stays open.
     */
    private void sendOrderResult(String orderText, String from) {
        Actionable element = (Actionable) payload.getActionables().get(0);
        BasePayload sendOrderYes = element.getPayload();
        String gogoMessage;
        if (sendOrderYes != null && ((gogoMessage = sendOrderYes.getGogoMessage()) != null)) {
            String finalMessage = StringUtils.concateWithOneSpace(orderText, gogoMessage);
            // Send message back to the caller
            Intent orderIntent = new Intent();
            orderIntent.putExtra("intent_extra_key_restaurant_order", finalMessage);
            orderIntent.putExtra("intent_extra_key_restaurant_order_note", sendOrderYes.getLink());
            // Marks which path produced the order: menu_from_carousel_details for the send button,
            // menu_from_carousel_photos for a child screen's result.
            orderIntent.putExtra("intent_extra_menu_from",from);
            // The result is set before finish so that it is the one delivered to the caller's
            // onActivityResult.
            setResult(RESULT_OK, orderIntent);
            finish();
        }
    }

    @Override
    public void setNavigationVisible(boolean visible) {
        super.setNavigationVisible(visible);
    }

    @Override
    public void showManualCarousel() {
        super.showManualCarousel();
    }

    /**
     * Image mode: the web view is removed from the layout and the description and pager are shown.
     * A new MenuPagerAdapter is built over the URLs, then setMenuImages gets the same list and 0.
     */
    @Override
    public void showMenuPages(List<String> urls) {
        menuWebView.setVisibility(View.GONE);
        descriptionView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        menuAdapter = new MenuPagerAdapter(urls, LayoutIds.pager_item_restaurant_menu);
        setMenuImages(urls, 0);
    }

    @Override
    public void showHeader(String title, String subTitle) {
        titleView.setText(title);
        subtitleView.setText(subTitle);
    }

    @Override
    public void showOrderHint(String hint) {
        orderInput.setHint(hint);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE rather than GONE, so the bar keeps its space and the layout does not shift
        // when progress toggles.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Web mode: the pager and description are removed from the layout, while the web view keeps
     * its space but stays hidden as the page loads. JavaScript, DOM storage and the client are all
     * set before loadUrl, so the first page already uses them.
     */
    @Override
    public void showMenuWebPage(String url) {
        viewPager.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        menuWebView.setVisibility(View.INVISIBLE);

        MenuWebViewClient menuWebViewClient = new MenuWebViewClient();
        WebSettings settings = menuWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        menuWebView.setWebViewClient(menuWebViewClient);
        menuWebView.loadUrl(url);
    }

    /**
     * Only hides the order bar, whatever the name suggests; showOrderBar is its counterpart.
     */
    @Override
    public void updatePagerIndicator() {
        orderTextLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showOrderBar() {
        orderTextLayout.setVisibility(View.VISIBLE);
    }

    class MenuWebViewClient extends WebViewClient {
        private MenuWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true cancels every navigation the page starts itself, so the view stays on
            // the URL given to loadUrl. Server redirects are still followed.
            return !request.isRedirect();
        }

        /**
         * Nothing is revealed at once: a PageFinishedRunnable bound to this activity is posted to
         * run 3500 ms after each finished load.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            view.postDelayed(new PageFinishedRunnable(RestaurantDetailActivity.this), 3500L);
            super.onPageFinished(view, url);
        }

        /**
         * Each page start shows the progress bar and hides the web view again.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            showProgress();
            menuWebView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only on request code 9999 and only when data is non-null. RESULT_OK forwards the
     * child's order text through sendOrderResult, which may finish this screen too;
     * RESULT_CANCELED keeps the text for onResume. Other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == RESULT_OK) {
                String order = data.getStringExtra("intent_extra_restaurant_order");
                if (requestCode == 9999) {
                    String menuFrom = "menu_from_carousel_photos";
                    sendOrderResult(order, menuFrom);
                }
            } else if (resultCode == RESULT_CANCELED && requestCode == 9999) {
                this.pendingOrderText = data.getStringExtra("intent_extra_restaurant_order");
            }
        }
    }

    /**
     * setContentView has to come before the findViewById calls, and loadDetails is the last step
     * so every view field is bound before the presenter starts. A missing business id becomes -1
     * and a missing restaurant id 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.welraro_activity_restaurant_detail);
        Intent intent = this.getIntent();
        int businessId = intent.getIntExtra("intent_extra_key_business_id",-1);
        presenter = new RestaurantDetailPresenter(this, PrefUtils.getUserId(this), businessId);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        titleView = (WelraroTextView) findViewById(IdRes.toolbar_title);
        subtitleView = (WelraroTextView) findViewById(IdRes.toolbar_subtitle);
        descriptionView = (WelraroTextView) findViewById(IdRes.restaurant_description);
        progressBar = (ProgressBar) findViewById(IdRes.progressBar);
        viewPager = (ViewPager) findViewById(IdRes.multi_image_view_pager);
        viewPager.setTag("Carousel");
        menuWebView = (WebView) findViewById(IdRes.menu_webview);
        manualCarouselLayout = (RelativeLayout) findViewById(IdRes.layout_manual_carousel);
        orderTextLayout = (LinearLayout) findViewById(IdRes.order_text_parent);
        indexText = (TextView) findViewById(IdRes.pager_current_index);
        sendButton = (ImageView) findViewById(IdRes.restaurant_order_send);
        sendButton.setColorFilter(ContextCompat.getColor(this, ColorRes.welraro_color_primary));
        orderInput = (EditText) findViewById(IdRes.restaurant_order_text);
        orderInput.addTextChangedListener(orderTextWatcher);

        nextButton = (ImageView) findViewById(IdRes.restaurant_pager_right);
        previousButton = (ImageView) findViewById(IdRes.restaurant_pager_left);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));

        payload = intent.getParcelableExtra("intent_extra_key_payload");
        String restaurantUrl = intent.getStringExtra("intent_extra_key_url");
        int restaurantId = intent.getIntExtra("intent_extra_restaurant_id", 0);
        // The order bar starts hidden and appears once showOrderBar runs.
        orderTextLayout.setVisibility(View.INVISIBLE);

        presenter.loadDetails(payload, restaurantUrl, restaurantId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty value leaves the current input as it is.
        if (StringUtils2.notNullNonEmpty(pendingOrderText)) {
            orderInput.setText(pendingOrderText);
            pendingOrderText = null;
        }
    }

    @Override
    public void onSendButtonClick(View view) {
        // The text is only trimmed; an empty input is passed on as an empty string.
        String orderText = orderInput.getText().toString().trim();
        String menuFrom = "menu_from_carousel_details";
        sendOrderResult(orderText, menuFrom);
    }

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED with no data.
     */
    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDescription(String description) {
        // The description is treated as HTML and converted by StringUtils.fromHtml before display.
        descriptionView.setText(StringUtils.fromHtml(description));
    }
}
