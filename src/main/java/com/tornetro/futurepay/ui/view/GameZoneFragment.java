/*
 * Shows the game zone inside a WebView whose address carries a freshly fetched token. When the
 * view is created, the fragment encrypts the account id and starts a PaybackTask for the HTG
 * channel. When the token returns, loadGameZone stores it in customer prefs and loads the partner
 * url with the encrypted id and the token as query parameters. The host's toolbar and progress
 * callbacks, captured in onAttach, are reset on every resume. GameZoneWebViewClient handles
 * navigation inside the page and routes pdf paths through an embedded viewer.
 */
package com.tornetro.futurepay.ui.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import fpauth.gettoken.GetTokenProto.GetTokenResponse;

import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.rpc.PaybackTask;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.CryptoUtils;
import com.tornetro.futurepay.util.CustomerPrefs;

public class GameZoneFragment extends FPLoadingFragment {

    private ProgressCallback loadingListener;
    private FlagCallback toolbarListener;
    private ProgressBar progressBar;

    /**
     * Gives the top-level screen look: app bar and logo shown, back button hidden, the item marked
     * selected, and the host's progress indicator visible.
     */
    private void updateToolbar() {
        if (toolbarListener != null) {
            toolbarListener.setLoading(true);
            toolbarListener.setBackVisible(false);
            toolbarListener.setEnabled(true);
            toolbarListener.setSelected(true);
        }
        if (loadingListener != null) {
            loadingListener.setProgressVisible(true);
        }
    }

    private void loadGameZone(String encId, WebView wvGameZone, final GetTokenResponse getTokenResponse) {
        // The user may have left before the token came back; the screen's WebView is gone then.
        if (getContext() == null) return;
        // The token is stored before the page loads, under the same customer_details/jwt_token key
        // the offers screen uses.
        CustomerPrefs.putString(getContext(), "customer_details", "jwt_token", getTokenResponse.getToken());
        // The partner code in the url matches the channel passed to PaybackTask, and both the
        // encrypted id and the token are encoded before being appended.
        String gameZoneUrl = "https://huntergames.in/api/futurepay/futurepayauth?partner_code=" +
                "HTG" + "&enc="
                + Uri.encode(encId, "UTF-8")
                + "&verify_token=" + Uri.encode(getTokenResponse.getToken(), "UTF-8") + "&source=futurepay";
        wvGameZone.loadUrl(gameZoneUrl);
    }

    public void showSnackbar(String message) {
        // Nothing is shown once the view is gone or when the message is null or empty.
        if (getView() != null && !TextUtils.isEmpty(message)) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(String message) {
        showSnackbar(message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Either listener stays null when the host does not implement its interface, and
        // updateToolbar then skips that part.
        if(context instanceof ProgressCallback) {
            this.loadingListener = (ProgressCallback) context;
        }
        if(context instanceof FlagCallback) {
            this.toolbarListener = (FlagCallback) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_zone, container, false);
        WebView wvGameZone = (WebView) view.findViewById(R.id.wv_game_zone);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_load);

        // Nothing is loaded here; the page appears only after the token request returns, and the
        // client hides the progress bar when it finishes.
        wvGameZone.getSettings().setJavaScriptEnabled(true);
        wvGameZone.getSettings().setDomStorageEnabled(true);
        wvGameZone.getSettings().setBuiltInZoomControls(true);
        wvGameZone.getSettings().setDisplayZoomControls(false);
        wvGameZone.getSettings().setAppCacheEnabled(true);
        wvGameZone.setWebViewClient(new GameZoneWebViewClient());

        // Encrypted once, so the token request and the loaded url carry the same value.
        String encId = CryptoUtils.encryptWithDefaultKeys(CustomerPrefs.getFpAccountId(getContext()));
        // No MessageCallback is given, and the lambda keeps this view's WebView for the load that
        // follows the response.
        new PaybackTask(null, getTokenResponse -> loadGameZone(encId, wvGameZone, getTokenResponse),
                "HTG", CustomerPrefs.getCustomerId(getContext()),
                CustomerPrefs.getCustomerToken(getContext()), encId
        ).execute();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbar();
    }

    // The query of the game zone url carries the verify token, so it is left out of logs.
    private static String withoutQuery(String url) {
        // For example, "a/b?x=1" becomes "a/b", and a url without "?" is returned unchanged.
        return url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
    }

    private class GameZoneWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            AppLogger.logError("FuturePay", " url loading : " + withoutQuery(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every url is first loaded as is; for a pdf path a second load follows and replaces
            // it.
            view.loadUrl(url);
            AppLogger.logError("FuturePay", " url loading : " + withoutQuery(url));
            // Check for the ".pdf" extension of the url.
            String path = url;
            if(url.contains("?")) {
                path = url.substring(0, url.indexOf('?'));
            }
            // For example, "a/file.pdf?v=2" has the path "a/file.pdf", so it matches; the full
            // url, query included, is appended to the viewer address.
            if (path.endsWith(".pdf")) {
                view.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
            }

            // Returning true keeps the WebView from loading the url a second time by itself, since
            // the loads above already handled it.
            return true;
        }
    }
}
