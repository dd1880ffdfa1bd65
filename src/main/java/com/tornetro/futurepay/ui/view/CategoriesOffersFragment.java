/*
 * Lists offer banners from HomeViewModel in a vertical RecyclerView and sends a tapped banner to
 * its destination. onAttach picks up whichever header, bottom-nav and deep-link callbacks the host
 * implements. onCreate builds the ViewModel over the app database. onCreateView wires the adapter,
 * observes the offer list and asks for a reload. Taps come through onBannerSelect into
 * handleBannerClick, which checks the channel type, deep link, web link and PWA link in that
 * order. onResume puts the host's bottom nav and header back into a fixed state each time the
 * screen returns.
 */
package com.tornetro.futurepay.ui.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.BannerAdapter;
import com.tornetro.futurepay.adapter.BannerAdapter2;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.callback.UriCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.BannerSubWidget;
import com.tornetro.futurepay.rpc.PaybackTask;
import com.tornetro.futurepay.ui.view.offers.OfferDetailActivity;
import com.tornetro.futurepay.ui.viewmodel.HomeViewModel;
import com.tornetro.futurepay.util.CryptoUtils;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.LinkNavigator;
import com.tornetro.futurepay.util.TokenHelper;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;

public final class CategoriesOffersFragment extends Fragment
        implements BannerAdapter2.BannerClickListener, MessageCallback {

    private static final String TAG = "k";
    private HomeViewModel homeViewModel;
    /**
     * Set to true in onResume and to false in onPause.
     */
    private boolean isResumed;
    private RecyclerView offersRecyclerView;
    private BannerAdapter bannerAdapter;
    /**
     * Each callback is set only in onAttach, and only when the host implements its interface;
     * otherwise it stays null.
     */
    private FlagCallback bottomNavController;
    private ProgressCallback headerController;
    private UriCallback deepLinkHandler;

    /**
     * Resets the bottom nav and header controllers.
     */
    private void resetControllers() {
        // Both controllers are optional; a host that implements neither is left untouched. The
        // fixed state is loading on, enabled off, not selected and back visible, with the header
        // progress hidden.
        if (bottomNavController != null) {
            bottomNavController.setLoading(true);
            bottomNavController.setEnabled(false);
            bottomNavController.setSelected(false);
            bottomNavController.setBackVisible(true);
        }
        if (headerController != null) {
            headerController.setProgressVisible(false);
        }
    }

    /**
     * Method to handle banner click and open its respective action
     * @param banner the banner which is clicked
     * @param forKritterDetail if the click action is for KritterDetail
     */
    private void handleBannerClick(BannerSubWidget banner, boolean forKritterDetail) {
        // Only the first matching branch runs, in this order: FISDOM channel, deep link, web link,
        // valid PWA link, and then the offer-detail fallback.
        String channelType = banner.getChannelType();
        // The comparison ignores case, so "fisdom" also takes this branch.
        if (!TextUtils.isEmpty(channelType)
                && StringsKt.equals(channelType, "FISDOM", true)) {
            // Requests a token for the channel with the stored customer id, customer token and
            // encrypted account id. The callback only stores the token and opens no screen.
            new PaybackTask(this, response -> {
                try {
                    TokenHelper.saveToken(this.getActivity(), response.getToken());
                } catch (JSONException e) {
                    // A JSON failure while saving is printed and otherwise ignored.
                    e.printStackTrace();
                }
            }, channelType,
                    CustomerPrefs.getCustomerId(getContext()),
                    CustomerPrefs.getCustomerToken(getContext()),
                    CryptoUtils.encryptWithDefaultKeys(CustomerPrefs.
                            getFpAccountId(getContext()))).execute();
        } else if (!TextUtils.isEmpty(banner.getDeepLink())) {
            // The deep link is handed to the host as a parsed Uri, and the host does the
            // navigation.
            deepLinkHandler.onUriResult(Uri.parse(banner.getDeepLink()));
        }
        else if (!TextUtils.isEmpty(banner.getWebLink())) {
            // External web links go to the system chooser. Internal ones open in FPWebViewActivity
            // with the name, title, id and share data, and are marked as sharable.
            if (banner.isExternal()) {
                startChooser(banner.getWebLink());
            } else {
                Intent toWebView = new Intent(getContext(), FPWebViewActivity.class);
                toWebView.putExtra("url_to_load", banner.getWebLink());
                toWebView.putExtra("banner_name", banner.getName());
                toWebView.putExtra("title", banner.getToolbarText());
                toWebView.putExtra("banner_id", banner.getId());
                // The share-image URL comes from a string resource formatted with the banner id
                // and the banner's share-image link.
                toWebView.putExtra("banner_image", getString(
                        R.string.banners_share_img_link_zz_zz, String.
                                valueOf(banner.getId()),
                        banner.getShareImageLink()));
                toWebView.putExtra(
                        "banner_share_link", banner.getShareLink());
                toWebView.putExtra("is_sharable", true);
                startActivity(toWebView);
            }
        } else if (LinkNavigator.isPwaLinkValid(banner.getPwaLink(), channelType)) {
            if (banner.isExternal()) {
                // Encrypted once here, then used both in the token request and in the URL built in
                // the callback.
                String encryptedAccountId = CryptoUtils.encryptWithDefaultKeys(
                        CustomerPrefs.getFpAccountId(getContext()));
                PaybackTask paybackTask =
                        new PaybackTask(this, response -> {
                            // Ignored if the fragment is no longer attached when the response
                            // arrives.
                            Context context = getContext();
                            // The callback can arrive after the fragment has detached, and without
                            // a context neither the token can be saved nor the chooser opened.
                            if (context == null) {
                                return;
                            }
                            // The new token is stored as "jwt_token" in the "customer_details"
                            // preferences before the bank URL is built.
                            CustomerPrefs.putString(context,
                                    "customer_details",
                                    "jwt_token", response.getToken());
                            // Adds the URI-encoded account id and token, plus a fixed source, to
                            // the PWA link. A link ending "?a=1" becomes
                            // "?a=1&enc=…&verify_token=…&source=futurepay", so the parameters are
                            // joined with '&' onto the existing query.
                            String bankUrl =
                                    banner.getPwaLink() + "&enc=" +
                                            Uri.
                                            encode(encryptedAccountId,
                                                    "UTF-8")
                                    + "&verify_token=" +
                                    Uri.encode(response.getToken(),
                                            "UTF-8") +
                                    "&source=futurepay";
                            startChooser(bankUrl);
                            setBusy(true);
                        },
                                channelType,
                                CustomerPrefs.getCustomerId(getContext()),
                                CustomerPrefs.getCustomerToken(getContext()),
                                encryptedAccountId);
                paybackTask.execute();
            } else {
                // Internal PWA banners open through LinkNavigator inside the app, carrying the
                // toolbar text, id, share image and share link.
                LinkNavigator.openPwaBanner((Activity) getActivity(),
                        banner.getPwaLink(),
                        channelType, banner.getToolbarText(),
                        banner.getId(), getString(
                                R.string.banners_share_img_link_zz_zz,
                                String.valueOf(banner.getId()),
                                banner.getShareImageLink()),
                        banner.getShareLink(), true);
            }
        } else if (!LinkNavigator.isPwaLinkValid(banner.getPwaLink(), channelType)) {
            Bundle extras = new Bundle();
            extras.putString("url_to_load", getString(
                    R.string.banners_detail_link_zz_zz, String.
                            valueOf(banner.getId()), banner.getHtmlLink()));
            extras.putString("banner_name", banner.getName());
            extras.putString("title", banner.getToolbarText());
            extras.putInt("banner_id", banner.getId());
            extras.putBoolean("is_sharable", true);
            extras.putString("banner_image",
                    getString(R.string.banners_share_img_link_zz_zz, String.
                                    valueOf(banner.getId()),
                            banner.getShareImageLink()));
            extras.putString("banner_share_link", banner.getShareLink());
            // onBannerSelect always passes false, so taps from this list never request the Kritter
            // detail view.
            extras.putBoolean("is_for_kritter_detail", forKritterDetail);
            extras.putBoolean("is_coupon_code", banner.hasCouponCode());
            extras.putBoolean("is_to_open_inapp", banner.isCtaEnabled());
            Intent toBannerDetail =
                    new Intent(getContext(), OfferDetailActivity.class);
            toBannerDetail.putExtras(extras);
            startActivity(toBannerDetail);
        }
    }

    /**
     * Opens App Chooser
     * @param url url to hit
     */
    private void startChooser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A chooser is built so the user picks the app every time, titled with the open_with
        // string.
        Intent chooser = Intent.createChooser(intent, getResources().getText(
                R.string.open_with));
        startActivity(chooser);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Each interface is checked on its own, so the host may implement any subset of them.
        if(context instanceof ProgressCallback) {
            headerController = (ProgressCallback) context;
        }
        if(context instanceof FlagCallback) {
            bottomNavController = (FlagCallback) context;
        }
        if(context instanceof UriCallback) {
            deepLinkHandler = (UriCallback) context;
        }
    }

    @Override
    public void setBusy(boolean busy) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so the activity is normally present. requireNonNull throws
        // a NullPointerException if it is not.
        Application app = Objects.requireNonNull(getActivity()).getApplication();
        AppDatabase db = AppDatabase.getInstance(getContext());

        ViewModelDbFactory factory = new ViewModelDbFactory(app, db);
        // The ViewModel is scoped to this fragment and survives configuration changes. The factory
        // supplies it with the Application and the database.
        homeViewModel = ViewModelProviders.of(this, factory).get(HomeViewModel.class);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_offers, container, false);

        offersRecyclerView = view.findViewById(R.id.rv_offers_fragment_home);

        offersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bannerAdapter = new BannerAdapter(new ArrayList<>(), getContext(), false);
        offersRecyclerView.setAdapter(bannerAdapter);

        //let's render data from offers now
        homeViewModel.getOfferItems()
                .observe(getViewLifecycleOwner(), bannerWidgetList -> {
                    // An empty list is skipped, so the adapter keeps the banners it already shows
                    // rather than clearing them.
                    if(bannerWidgetList.isEmpty()) {
                        return;
                    }
                    bannerAdapter.setClickListener(this);
                    bannerAdapter.setBanners(bannerWidgetList);
                });
        // The reload is requested after the observer is registered, so its result reaches the
        // adapter.
        homeViewModel.reloadBanners();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // The controllers are reset on every resume, because other screens may have changed the
        // host's bottom nav and header.
        resetControllers();
    }

    /**
     * The screen argument is ignored here.
     */
    @Override public void onBannerSelect(BannerSubWidget bannerSubWidget, int screen) {
        handleBannerClick(bannerSubWidget, false);
    }

    @Override public void onBannerSave(int savedType,
                                       BannerSubWidget bannerSubWidget, int position) {

    }

    /**
     * Auto-generated companion object
     */
    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public void showMessage(String message) {

    }
}
