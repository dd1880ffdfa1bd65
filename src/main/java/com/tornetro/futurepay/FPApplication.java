/*
 * Sets up process-wide state for the app. onCreate registers this object as a process lifecycle
 * observer, reads the first-launch flag, stores the static instance, configures the MoEngage SDK
 * and starts the asynchronous security provider install. It then marks later launches as not
 * first. Push token callbacks save a new or changed token and send it, with the customer's id and
 * token, through AppVersionTask. Push redirections go to a partner web app, an external web page
 * or the SDK default, and each one sets the shared boolean flag.
 */
package com.tornetro.futurepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.security.ProviderInstaller;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.MoEngage;
import com.moengage.push.PushManager;
import com.moengage.pushbase.push.PushMessageListener;
import com.tornetro.futurepay.rpc.AppVersionTask;
import com.tornetro.futurepay.state.BooleanFlagHolder;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.LinkNavigator;

import okhttp3.HttpUrl;

public class FPApplication extends MultiDexApplication
        implements LifecycleObserver, PushManager.OnTokenReceivedListener {
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static FPApplication instance;
    static {
        // Runs once when the class loads, before any activity exists, so AppCompat can load vector
        // drawables from resources everywhere.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public static Context getInstance() {
        return instance;
    }
    // True when the URL does not start with one of the app's own link prefixes.
    private boolean isExternalUrl(String url){
        return !url.startsWith("com.example.app") && !url.startsWith("https://links.example") && !url.startsWith("https://app.example");
    }
    private void initMoEngage() {
        MoEngage moEngage = new MoEngage.Builder(this, getString(R.string.moengage_sdk_app_id))
                .setNotificationLargeIcon(R.drawable.icn_notification)
                .setNotificationSmallIcon(R.drawable.icn_notification)
                .build();
        MoEngage.initialise(moEngage);
        // Uses the flag read in onCreate before it is overwritten, so the very first start reports
        // a new user to the SDK.
        if (notFirstLaunch) {
            MoEHelper.getInstance(getApplicationContext()).setExistingUser(true);
        } else {
            MoEHelper.getInstance(getApplicationContext()).setExistingUser(false);
        }
        PushManager.getInstance()
                .setTokenObserver( this);
        PushManager.getInstance().setMessageListener(new PushMessageListener() {
            @Override
            public void onHandleRedirection(Activity activity, Bundle payload) {
                String webURL = payload.getString("gcm_webUrl");
                // A URL with partner_code=ABC in its query opens the partner web app with partner
                // code "ABC" and an empty last argument. If HttpUrl cannot parse the URL, no
                // navigation happens.
                if(webURL != null && webURL.contains("partner_code")){
                    HttpUrl uri = HttpUrl.parse(webURL);
                    if(uri != null){
                        String partnerCode = uri.queryParameter("partner_code");
                        LinkNavigator.openPwa(FPApplication.this, webURL, partnerCode, "");
                    }
                }else{
                    // Non-partner URLs outside the app's own prefixes open as a web page. App
                    // links and payloads without a URL fall back to the SDK's default redirection.
                    if(webURL != null && isExternalUrl(webURL)){
                        LinkNavigator.openWebPageFromContext(FPApplication.this, webURL);
                    }else{
                        super.onHandleRedirection(activity, payload);
                    }
                }
                // Set after every branch, including the one where an unparsable partner URL
                // navigates nowhere.
                BooleanFlagHolder.getInstance().setEnabled(true);
            }
        });
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // Runs on every process ON_START event and does nothing until setBackgroundListener has
        // supplied a listener.
        if (backgroundListener != null) {
            backgroundListener.onAppBackgrounded();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Must be read before initMoEngage, which uses it; the true value is written only at the
        // end of onCreate.
        notFirstLaunch = CustomerPrefs.getBoolean(this, "app_details", "is_application_not_first_launch");
        instance = this;
        initMoEngage();
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
            }
            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
            }
        });
        // Written last, so the current launch was still treated as the first one above.
        CustomerPrefs.putBoolean(this, "app_details", "is_application_not_first_launch", true);
    }
    @Override
    public void onTokenReceived(String s) {
        String firebase_token = CustomerPrefs.getString(FPApplication.this, "customer_details", "firebase_token");
        // Only an empty stored token or one that differs, ignoring case, is saved and sent, so a
        // repeated callback with the same token sends nothing.
        if(TextUtils.isEmpty(firebase_token) || !firebase_token.equalsIgnoreCase(s)){
            CustomerPrefs.putString(getApplicationContext(), "customer_details", "firebase_token", s);
            new AppVersionTask(CustomerPrefs.getCustomerId(FPApplication.this), CustomerPrefs.getCustomerToken(FPApplication.this),
                    s, null).execute();
        }
    }
    private boolean notFirstLaunch;
    private BackgroundListener backgroundListener;
    public void setBackgroundListener(BackgroundListener backgroundListener) {
        this.backgroundListener = backgroundListener;
    }
    public interface BackgroundListener {
        void onAppBackgrounded();
    }
}
