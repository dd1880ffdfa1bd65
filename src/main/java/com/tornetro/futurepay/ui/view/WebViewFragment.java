/*
 * Hosts a WebView that loads a URL taken from the arguments, with JavaScript and DOM storage
 * enabled, and drives the host activity's toolbar through FlagCallback and ProgressCallback.
 * newInstance and newOfferInstance build the argument bundle read in onCreate; the title, bill_no
 * and is_for_kritter_detail keys must be supplied by other callers. Each resume re-applies the
 * title and the enabled and selected flags, and posts navigation to the offline screen when there
 * is no network. dismiss2 sends back-click tracking events chosen by the originating fragment
 * class and the page title.
 */
package com.tornetro.futurepay.ui.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.callback.Dismissable;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.ui.view.feedback.FeedbackFragment;
import com.tornetro.futurepay.ui.view.signup.SignUpFragment;
import com.tornetro.futurepay.ui.view.transactiondetails.TransactionDetailFragment;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

public class WebViewFragment extends FPLoadingFragment implements Dismissable {

    private WebView webView;
    private String url, title;

    private AsyncTaskLauncher webClient;
    private ProgressCallback webHostCallback;

    private FlagCallback hostActivityCallback;
    private NavController navController;

    private boolean isForOfferDetail;
    private String offerId, billNo;

    /**
     * Set only through newInstance, and compared against the sign-up, feedback and
     * transaction-detail fragments to pick tracking events and toolbar state.
     */
    private Class fromClass;
    private boolean isForKritterDetail = false;

    /**
     * The Class object goes into the bundle as a Serializable, which is how onCreate reads it
     * back.
     */
    public static WebViewFragment newInstance(String url, Class fromClass) {

        Bundle args = new Bundle();
        args.putString("url_to_load", url);
        args.putSerializable("from_class", fromClass);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets no from_class, so dismiss2 sends nothing for pages opened this way.
     */
    public static WebViewFragment newOfferInstance(String url, boolean isForOfferDetail, String offerId) {
        Bundle args = new Bundle();
        args.putString("url_to_load", url);
        args.putBoolean("is_for_offer_detail", isForOfferDetail);
        args.putString("offer_id", offerId);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * navController is null when the fragment is not inside a navigation host, and then the
     * offline redirect is skipped.
     */
    private void navigateToOffline() {
        if (navController != null) {
            navController.navigate(R.id.dst_fragment_offline);

        }
    }

    /**
     * Messages are dropped when the view is gone or the text is null or empty.
     */
    @Override
    public void showMessage(String errorMsg) {
        if (getView() != null && errorMsg != null) {
            if (TextUtils.isEmpty(errorMsg)) return;

            Snackbar.make(getView(), errorMsg, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Both title-based branches call equalsIgnoreCase on title, so title must be non-null when
     * fromClass is the sign-up or feedback fragment.
     */
    @Override
    public void dismiss2() {
        if (fromClass != null) {
            if (fromClass.equals(SignUpFragment.class)) {
                if (title.equalsIgnoreCase(FPApplication.getInstance().getString(R.string.priv_pol))) {
                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_signup_privacypolicy_back_click");
                } else if (title.equalsIgnoreCase(FPApplication.getInstance().getString(R.string.tnc))) {
                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_signup_tandc_back_click");
                }
            }

            if (fromClass.equals(FeedbackFragment.class)) {
                // The bill number is attached to both feedback events and is null if no bill_no
                // argument was given.
                PayloadBuilder payloadBuilder = new PayloadBuilder()
                        .putAttrString("fp_bill_no_ref_no", billNo);

                if (title.equalsIgnoreCase(FPApplication.getInstance().getString(R.string.priv_pol))) {
                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_more_feedback_privacy_policy_back_click", payloadBuilder);
                } else if (title.equalsIgnoreCase(FPApplication.getInstance().getString(R.string.cust_serv_policy))) {
                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_more_feedback_customer_service_policy_back_click", payloadBuilder);

                }
            }

            if (fromClass.equals(TransactionDetailFragment.class)) {
                MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_download_bill_viewed");
            }

        }
    }

    /**
     * The host's progress indicator is hidden and its flag is disabled as soon as the fragment
     * attaches; onResume may enable it again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ProgressCallback) {
            webHostCallback = (ProgressCallback) context;
            webHostCallback.setProgressVisible(false);
        }

        if (context instanceof FlagCallback) {
            hostActivityCallback = (FlagCallback) context;
            hostActivityCallback.setEnabled(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so the callback is already set here if the host
        // implements it.
        if (hostActivityCallback != null) {
            hostActivityCallback.setBackVisible(true);
            hostActivityCallback.setSelected(false);

        }

        if (getArguments() != null) {
            url = getArguments().getString("url_to_load");
            title = getArguments().getString("title");
            isForOfferDetail = getArguments().getBoolean("is_for_offer_detail");
            offerId = getArguments().getString("offer_id");
            fromClass = (Class) getArguments().getSerializable("from_class");
            billNo = getArguments().getString("bill_no");
            isForKritterDetail = getArguments().getBoolean("is_for_kritter_detail");
        }

        // The catch lets the fragment run outside a navigation host, for example when it is placed
        // by a fragment transaction.
        try {
            navController = NavHostFragment.findNavController(this);
        } catch (IllegalStateException e) {
            // Not hosted in a NavHostFragment; navController stays null
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        // Get an instance of the web client
        webClient = new AsyncTaskLauncher(CustomerPrefs.getCustomerToken(getContext()), CustomerPrefs.getCustomerId(getContext()), UiHelper.getAndroidId(getContext()));

        // Makes the framework call onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        webView = view.findViewById(R.id.wv_fragment_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Mixed-content settings exist only from API 21, so older devices keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // url is null if the arguments lacked "url_to_load".
        webView.loadUrl(url);

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Later checks override earlier ones. For example, an offer-detail page titled with the
     * customer service policy string is first enabled, then disabled again by the title check.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (hostActivityCallback != null) {
            hostActivityCallback.setLoading(true);
            if (isForOfferDetail) {
                hostActivityCallback.setEnabled(true);
            }
            // Identity comparison works for Class objects, since each class has a single Class
            // instance per class loader.
            if (fromClass == TransactionDetailFragment.class) {
                hostActivityCallback.setSelected(false);
            }
        }

        if (hostActivityCallback != null && title != null) {
            hostActivityCallback.setTitleText(title);
            if (title.equals(getString(R.string.cust_serv_policy))) {
                hostActivityCallback.setEnabled(false);
            } else if (title.equals(getString(R.string.offer_details))) {
                hostActivityCallback.setEnabled(true);
            }

        }

        // The offline redirect is posted so it runs after onResume returns; unlike the sub-wallet
        // screen, nothing is registered here when online.
        if (getContext() != null && !UiHelper.isNetworkConnected(getContext())) {
            new Handler().post(this::navigateToOffline);
        }
    }

}
