/*
 * Handles the home screen's navigation and incoming links. On creation it builds a DeepLinkRouter
 * as its DeepLinkHandler, plus a DeeplinkRouter and a CustomerTaskRunner from stored customer
 * state. handleLaunchLinks then passes launch, dynamic and shortlink URIs into them. The router
 * calls back through the HomeView methods. Several of those methods share one gate: each stores
 * the requested action in pendingAction and sets navigationPending, and it posts the action to the
 * main thread only when the "is_latest_update" flag in "app_update_data" is false. onPause clears
 * the router's handled flag so that once-only screens can fire again.
 */
package com.tornetro.futurepay.ui.view.homeactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.NavController;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.UriCallback;
import com.tornetro.futurepay.customes.FPActivity;
import com.tornetro.futurepay.customes.TwoActionsDialogFragment;
import com.tornetro.futurepay.ui.view.FPWebViewActivity;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.LinkNavigator;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.TokenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHomeActivity extends FPActivity implements
        UriCallback, HomeContract.HomeView {
    protected NavController navController;
    private DeeplinkRouter pathRouter;
    private HomeContract.DeepLinkHandler deepLinkHandler;
    protected CustomerTaskRunner rateUsPrompter;
    /**
     * Holds the last action requested through the update-flag gate. It is kept after posting, and
     * while the flag is set it stays here without running.
     */
    protected Runnable pendingAction;
    /**
     * True from the moment an action is stored until it is posted. It stays true when the update
     * flag holds the action back.
     */
    protected boolean navigationPending;

    private void onRemindLaterClick(View v) {

        MoEngageTracker.trackEvent(this, "fp_more_loved_us_remind_selected_click");

    }

    /**
     * Links on the deeplink host go through the router in the same way as a launch intent. Any
     * other link opens as a PWA with its partner_code query value (null when the parameter is
     * absent) and an empty title.
     */
    private void handleDynamicLink(PendingDynamicLinkData data) {
        if (data != null) {
            Uri deepLink = data.getLink();
            if (deepLink.getHost().equalsIgnoreCase("deeplink.example")) {
                Intent intent1 = deepLinkHandler.buildIntent(deepLink);

                deepLinkHandler.routeIntent(intent1);
            } else {
                String partnerCode = deepLink.getQueryParameter("partner_code");
                LinkNavigator.openPwa(BaseHomeActivity.this, deepLink.toString(), partnerCode, "");
            }
        }
    }

    private static void onDynamicLinkError(Exception e) {

    }

    /**
     * Opens the store after a 200 ms delay, posted on a new main-thread Handler instead of being
     * opened inside the click callback.
     */
    private void openPlayStoreLater(String rateUsLink) {
        new Handler().postDelayed(() -> openPlayStore(rateUsLink), 200);
    }

    /**
     * Records the analytics event and calls updatePreference(true) on rateUsPrompter before
     * leaving for the store.
     */
    private void onRateUsClick(String rateUsLink, View v) {
        MoEngageTracker.trackEvent(this, "fp_more_loved_us_rate_us_selected_click");
        rateUsPrompter.updatePreference(true);
        openPlayStoreLater(rateUsLink);
    }

    /**
     * Checks navController again because this lambda runs later, and setNavController may have
     * changed it in the meantime.
     */
    private void dispatchNavigation(int destinationId) {
        if (navController != null) {
            navController.navigate(destinationId);
        }
    }

    /**
     * Does nothing without a NavController. Otherwise, if the flag is set the navigation is only
     * stored. If not, it is posted so it runs after the current message, and navigationPending is
     * cleared straight away, before the navigation itself happens.
     */
    @Override
    public void navigateToScreen(int destinationId) {
        if (navController != null) {
            boolean isLatestUpdate = CustomerPrefs.getBoolean(this, "app_update_data", "is_latest_update");
            navigationPending = true;
            pendingAction = () -> dispatchNavigation(destinationId);
            // While the latest-update flag is set, the action stays pending
            if (isLatestUpdate) {
                return;
            }

            new Handler().post(pendingAction);
            navigationPending = false;

        }
    }

    private void dispatchNavigationWithArgs(int destinationId, Bundle args) {
        if (navController != null) {
            navController.navigate(destinationId, args);
        }
    }

    /**
     * Uses the same gate as navigateToScreen and carries args through to navigate(id, args). The
     * router uses this for its second, argument-bearing destination.
     */
    @Override
    public void navigateToScreenWithArgs(int destinationId, Bundle args) {
        if (navController != null) {
            boolean isLatestUpdate = CustomerPrefs.getBoolean(this, "app_update_data", "is_latest_update");
            navigationPending = true;
            pendingAction = () -> dispatchNavigationWithArgs(destinationId, args);
            if (isLatestUpdate) {
                return;
            }

            new Handler().post(pendingAction);
            navigationPending = false;
        }
    }

    private void startActivityWithExtras(Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Unlike the two navigate methods, this gate runs even when navController is null, because
     * starting an activity does not need it.
     */
    @Override
    public void openActivity(Class<?> activityClass, Bundle extras) {
        boolean isLatestUpdate = CustomerPrefs.getBoolean(this, "app_update_data", "is_latest_update");
        navigationPending = true;
        pendingAction = () -> startActivityWithExtras(activityClass, extras);
        if (isLatestUpdate) {
            return;
        }

        new Handler().post(pendingAction);

        navigationPending = false;
    }

    /**
     * setPackage limits the view intent to the store app. If that app is missing, startActivity
     * throws ActivityNotFoundException, and the catch only prints it.
     */
    private void openPlayStore(String sourceLink) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(sourceLink));
            i.setPackage("com.android.vending");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        } catch (Exception anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * Shortlinks are recognised by host and resolved by pathRouter using the path without its
     * first slash: "/ab12" gives "ab12" and "/a/b" gives "a/b". Every other URI with a host goes
     * through buildIntent and routeIntent, which drop it unless it is a deeplink carrying
     * screen_id.
     */
    @Override
    public void onUriResult(Uri uri) {
        if (uri.getHost() == null)
            return;

        if (uri.getHost().equalsIgnoreCase("links.example")) {
            String code = uri.getPath().replaceFirst("/", "");
            pathRouter.resolveShortlink(code);
        } else {
            Intent intent = deepLinkHandler.buildIntent(uri);
            deepLinkHandler.routeIntent(intent);
        }
    }

    protected void openPwa(String pwaLink, String channelType, String title) {
        Intent intent = new Intent(this, FPWebViewActivity.class);
        intent.putExtra("url_to_load", pwaLink);
        intent.putExtra("channelType", channelType);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dynamic-link lookup is asynchronous, so its callback arrives after the shortlink check
     * and after the direct routing of the launch intent have both run.
     */
    public void handleLaunchLinks() {
        handleDynamicLinks();
        handleIntentData();
        if (getIntent() != null)
            deepLinkHandler.routeIntent(getIntent());
    }

    public void setNavController(NavController navController) {
        this.navController = navController;
    }

    @Override
    public void setBusy(boolean isBusy) {

    }

    protected void buildTokenJson(String token) throws JSONException {
        JSONObject tokenObject = new JSONObject();
        tokenObject.put("token", token);
    }

    /**
     * Resolves a launch intent whose data URI is a shortlink. Other data is left to routeIntent,
     * which handleLaunchLinks calls next.
     */
    private void handleIntentData() {
        if (getIntent() == null)
            return;

        Uri data = getIntent().getData();
        if (data == null)
            return;

        if ("links.example".equalsIgnoreCase(data.getHost())) {
            String code = data.getPath().replaceFirst("/", "");
            pathRouter.resolveShortlink(code);
        }
    }

    @Override
    public void onRefreshDone() {

    }

    /**
     * Gated like navigateToScreen. A null url is allowed, and openInsurance replaces it with its
     * default insurance URL.
     */
    @Override
    public void showInsurance(String url) {
        boolean isLatestUpdate = CustomerPrefs.getBoolean(this, "app_update_data", "is_latest_update");
        navigationPending = true;
        pendingAction = () -> openInsurance(url);
        if (isLatestUpdate) {
            return;
        }

        new Handler().post(pendingAction);

        navigationPending = false;
    }

    private void openInsurance(String url) {

        String insUrl = url == null ? "http://insurance.example?partner_code=FGNG" : url;
        openPwa(insUrl, "FGNG", getString(R.string.insurance));
    }

    /**
     * Passes the link to TokenHelper.clearToken. This is the action that openLinkInBrowser gates.
     */
    private void openExternalUrl(String url) {
        TokenHelper.clearToken(this, url);
    }

    @Override
    public void shareApp() {
        String appLink = CustomerPrefs.getString(this, "app_details", "share_text");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, appLink);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.invite_frnds)));

    }

    @Override
    public void openLinkInBrowser(String url) {
        boolean isLatestUpdate = CustomerPrefs.getBoolean(this, "app_update_data", "is_latest_update");
        navigationPending = true;
        pendingAction = () -> openExternalUrl(url);
        if (isLatestUpdate) {
            return;
        }

        new Handler().post(pendingAction);

        navigationPending = false;
    }

    /**
     * The routers are built once here, so the logged-in state and customer details they hold are
     * the values at creation time. A DeepLinkRouter built with false answers every non-null intent
     * with onNotReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deepLinkHandler = new DeepLinkRouter(this, CustomerPrefs.isLoggedIn(this));
        pathRouter = new DeeplinkRouter(this, CustomerPrefs.getCustomerDetails(this));
        rateUsPrompter = new CustomerTaskRunner(this, CustomerPrefs.getCustomerDetails(this));
    }

    /**
     * Each stored text falls back to its string resource when it is empty or absent. Both buttons
     * track events, and resetRateUsFlags is passed as the dialog's last callback.
     */
    @Override
    public void showRateUsDialog() {
        String rateUsTitle = CustomerPrefs.getString(this, "app_details", "rate_title"),
                rateUsContent = CustomerPrefs.getString(this, "app_details", "rate_content"),
                rateUsLink = CustomerPrefs.getString(this, "app_details", "rate_app_link");

        String title = TextUtils.isEmpty(rateUsTitle) ? getString(R.string.rate_app_title_default) : rateUsTitle,
                content = TextUtils.isEmpty(rateUsContent) ? getString(R.string.rate_app_content_default) : rateUsContent,
                link = TextUtils.isEmpty(rateUsLink) ? getString(R.string.rate_app_link_default) : rateUsLink;
        TwoActionsDialogFragment dialogFragment = TwoActionsDialogFragment.newInstance(title, content,
                getString(R.string.rate_us),
                view -> onRateUsClick(link, view),
                getString(R.string.remind_me_later),
                this::onRemindLaterClick, this::resetRateUsFlags);
        dialogFragment.show(getSupportFragmentManager(), "rate_us_dialog_fragment");
    }

    /**
     * Clears show_rate_us in both preference groups, "app_update_data" and "app_details".
     */
    private void resetRateUsFlags() {
        CustomerPrefs.putBoolean(this, "app_update_data", "show_rate_us", false);
        CustomerPrefs.putBoolean(this, "app_details", "show_rate_us", false);
    }

    /**
     * Both listeners are scoped to this activity, so Firebase removes them when the activity
     * stops.
     */
    private void handleDynamicLinks() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, data -> handleDynamicLink(data))
                .addOnFailureListener(this, BaseHomeActivity::onDynamicLinkError);
    }

    /**
     * Opens a fixed shop URL as a PWA with channel "BBPWA". The router calls this at most once
     * until its handled flag is reset.
     */
    @Override
    public void showBigBazaarPwa() {
        String bigBazaarUrl = "https://shop.example?partner_code=BBPWA";
        openPwa(bigBazaarUrl, "BBPWA", getString(R.string.pwa_bb));
    }


    /**
     * Resetting handled lets screens 13, 30, 34 and 35 fire again after the activity returns; the
     * router skips them while handled is true.
     */
    @Override
    protected void onPause() {
        super.onPause();
        deepLinkHandler.setHandled(false);
    }
}
