package com.tornetro.futurepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.UriCallback;
import com.tornetro.futurepay.rpc.PaybackTask;
import com.tornetro.futurepay.ui.view.FPWebViewActivity;
import com.tornetro.futurepay.ui.viewmodel.ShopViewModel;

import org.json.JSONException;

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

    /**
     * Opens a shop or wallet widget's link by its type, as the shop screen does: "pwa" (an
     * external one first gets a partner token and opens in the browser), "deeplink" (handed to
     * the screen's deep-link handling), "weblink", "FISDOM" (the partner token is fetched and
     * kept); any other type opens the widget's page.
     */
    public static void openLink(Activity activity, ShopViewModel viewModel, UriCallback uriCallback, String type,
                                String link, String title, String channelType, int widgetId, int subId,
                                boolean isExternal) {
        switch (type == null ? "" : type) {
            case "pwa":
                if (isExternal) {
                    String encrypted = CryptoUtils.encryptWithDefaultKeys(CustomerPrefs.getFpAccountId(activity));
                    new PaybackTask(null, response -> openInBrowser(link
                            + "&enc=" + Uri.encode(encrypted, "UTF-8")
                            + "&verify_token=" + Uri.encode(response.getToken(), "UTF-8")
                            + "&source=futurepay", activity),
                            channelType, CustomerPrefs.getCustomerId(activity),
                            CustomerPrefs.getCustomerToken(activity), encrypted).execute();
                } else {
                    openPwa(activity, link, channelType, title);
                }
                break;
            case "deeplink":
                if (uriCallback != null) {
                    uriCallback.onUriResult(Uri.parse(link));
                }
                break;
            case "weblink":
                if (isExternal) {
                    openInBrowser(link, activity);
                } else {
                    openWebPage(activity, link, title);
                }
                break;
            case "FISDOM":
                if (viewModel != null) {
                    viewModel.fetchData(null, response -> saveToken(activity, response.getToken()), "FISDOM");
                }
                break;
            default:
                openWebPage(activity, activity.getString(R.string.shop_widget_link_zz_zz, String.valueOf(widgetId),
                        String.valueOf(subId), link), title);
                break;
        }
    }

    /** A partner's web app opens only with its link and the partner's channel. */
    public static boolean isPwaLinkValid(String link, String channelType) {
        return !TextUtils.isEmpty(link) && !TextUtils.isEmpty(channelType);
    }

    /** An offer banner's partner web app, with what its page shares. */
    public static void openPwaBanner(Activity activity, String link, String channelType, String title, int bannerId,
                                     String shareImage, String shareLink, boolean sharable) {
        activity.startActivity(new Intent(activity, FPWebViewActivity.class)
                .putExtra("url_to_load", link).putExtra("channelType", channelType).putExtra("title", title)
                .putExtra("banner_id", bannerId).putExtra("banner_image", shareImage)
                .putExtra("banner_share_link", shareLink).putExtra("is_sharable", sharable));
    }

    /** openLink for a screen with no shop view model or deep-link handling. */
    public static void openLinkCompat(Activity activity, String type, String link, String title, String channelType,
                                      int widgetId, int subId) {
        openLink(activity, null, null, type, link, title, channelType, widgetId, subId, false);
    }

    private static void saveToken(Activity activity, String token) {
        try {
            TokenHelper.saveToken(activity, token);
        } catch (JSONException e) {
            AppLogger.logDebug("token", e.getMessage());
        }
    }
}
