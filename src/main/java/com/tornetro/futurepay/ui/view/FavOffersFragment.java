/*
 * Lists saved offers as a vertical list of banners fed by HomeViewModel's LiveData, and opens
 * whichever banner the user taps. If the arguments name banner categories, only those are
 * requested; otherwise the view model reloads all banners. The host activity supplies progress,
 * toolbar and uri handling when it implements those interfaces, picked up in onAttach. The toolbar
 * is restyled on every resume. A tap goes to openBanner, which tries each route in turn: a token
 * fetch for one channel type, then a deep link, a web link and a PWA link, and finally the in-app
 * offer detail screen.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fpauth.gettoken.GetTokenProto.GetTokenResponse;

import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.BannerAdapter;
import com.tornetro.futurepay.adapter.BannerAdapter2;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.callback.ResponseListener;
import com.tornetro.futurepay.callback.UriCallback;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.BannerSubWidget;
import com.tornetro.futurepay.dto.BannerWidget;
import com.tornetro.futurepay.rpc.PaybackTask;
import com.tornetro.futurepay.ui.view.offers.OfferDetailActivity;
import com.tornetro.futurepay.ui.viewmodel.HomeViewModel;
import com.tornetro.futurepay.util.CryptoUtils;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.LinkNavigator;
import com.tornetro.futurepay.util.TokenHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;

public final class FavOffersFragment extends Fragment implements BannerAdapter2.BannerClickListener, MessageCallback {
    /**
     * Companion holds no members; its public constructor only calls the private one and ignores
     * the marker argument.
     */
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "k";

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    ;

    /**
     * True between onResume and onPause.
     */
    private boolean resumed;
    private RecyclerView offersList;
    private BannerAdapter adapter;
    private com.tornetro.futurepay.callback.ProgressCallback loadingListener;
    private com.tornetro.futurepay.callback.FlagCallback  toolbarListener;
    private com.tornetro.futurepay.callback.UriCallback  uriHandler;
    private HomeViewModel homeViewModel;
    private String title;
    /**
     * Read from the banner_categories argument; null or an empty array means every banner is
     * reloaded instead of a filtered load.
     */
    private String[] bannerCategories;

    private final void refreshToolbar() {
        // Each listener may be null when the host does not implement its interface, and then that
        // part of the update is skipped.
        if (toolbarListener != null) {
            // The app bar is shown, the logo hidden and the back button shown, which gives a
            // sub-screen look.
            toolbarListener.setLoading(true);
            toolbarListener.setEnabled(false);
            toolbarListener.setSelected(false);
            toolbarListener.setBackVisible(true);
            FlagCallback flagCallback = toolbarListener;
            String str = this.title;
            if (str == null) {
                // Used when no title argument was given.
                str = "Saved Offers";
            }
            flagCallback.setTitleText(str);
        }
        if (loadingListener != null) {
            ProgressCallback progressCallback = loadingListener;
            // The host's own progress indicator is hidden, since this list has no full-screen load
            // of its own.
            progressCallback.setProgressVisible(false);
        }
    }

    /**
     * Static entry point used from the token callback in openBanner.
     */
    public static final void openLink(FavOffersFragment fragment, String str) {
        fragment.openWithChooser(str);
    }

    private final void openWithChooser(String str) {
        // The chooser always appears, titled by the open_with string, even when only one app can
        // view the url.
        startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(str)), getResources().getText(R.string.open_with)));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each interface is checked on its own, so a host may supply any mix of the three; the
        // missing ones stay null.
        if (context instanceof ProgressCallback) {
            this.loadingListener = (ProgressCallback) context;
        }
        if (context instanceof FlagCallback) {
            this.toolbarListener = (FlagCallback) context;
        }
        if (context instanceof UriCallback) {
            this.uriHandler = (UriCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            this.bannerCategories = arguments.getStringArray("banner_categories");
            Bundle arguments2 = getArguments();
            this.title = arguments2.getString("title");
        }
        // getActivity() is used without a null check, so this needs the fragment to be attached
        // when onCreate runs.
        FragmentActivity activity = getActivity();
        Application application = activity.getApplication();
        AppDatabase instance = AppDatabase.getInstance(getContext());
        ViewModelDbFactory viewModelDbFactory = new ViewModelDbFactory(application, instance);
        // The view model is scoped to this fragment and built through a factory that gets the
        // application and the database.
        this.homeViewModel = ViewModelProviders.of(this, viewModelDbFactory).get(HomeViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_fav_offers, viewGroup, false);
        this.offersList = (RecyclerView) inflate.findViewById(R.id.rv_offers_fragment_home);
        RecyclerView recyclerView = this.offersList;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with an empty list; the observer below fills it once the view model
        // publishes.
        this.adapter = new BannerAdapter((List) new ArrayList(), getContext(), false);
        RecyclerView recyclerView2 = this.offersList;
        BannerAdapter bannerAdapter = this.adapter;
        recyclerView2.setAdapter(bannerAdapter);
        HomeViewModel homeViewModel2 = this.homeViewModel;
        // Tied to the view lifecycle, so updates stop once the view is destroyed. The list handed
        // over must be non-null, since isEmpty is called on it.
        homeViewModel2.getOfferItems().observe(getViewLifecycleOwner(), new Observer<List<BannerWidget>>() {
            @Override
            public void onChanged(List<BannerWidget> list) {
                // An empty list is shown without registering this fragment as the click listener.
                // A non-empty one registers the listener first, so its banners respond to taps.
                if (list.isEmpty()) {
                    FavOffersFragment.getAdapter(FavOffersFragment.this).setBanners(list);
                    return;
                }
                FavOffersFragment.getAdapter(FavOffersFragment.this).setClickListener(FavOffersFragment.this);
                FavOffersFragment.getAdapter(FavOffersFragment.this).setBanners(list);
            }
        });
        String[] strArr = this.bannerCategories;
        if (strArr != null) {
            // For example, {"a","b"} triggers a filtered load with no callbacks and returns early,
            // while a null or empty array falls through to reloadBanners.
            boolean hasCategories = strArr.length != 0;
            if (hasCategories) {
                HomeViewModel homeViewModel3 = this.homeViewModel;
                String[] strArr2 = this.bannerCategories;
                homeViewModel3.loadBanners((MessageCallback) null, (HomeViewModel.OnDoneCallback) null, strArr2);
                return inflate;
            }
        }
        HomeViewModel homeViewModel4 = this.homeViewModel;
        homeViewModel4.reloadBanners();
        return inflate;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        // Runs on every resume, so the toolbar is restored after the user comes back from a screen
        // opened by a banner.
        refreshToolbar();
    }

    @Override
    public void onBannerSelect(BannerSubWidget bannerSubWidget, int placement) {
        // Taps from the list never ask for the kritter detail view.
        openBanner(bannerSubWidget, false);
    }

    @Override
    public void onBannerSave(int id, BannerSubWidget bannerSubWidget, int placement) {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void setBusy(boolean busy) {
    }

    /**
     * Static accessor the anonymous observer uses to reach the adapter.
     */
    public static final BannerAdapter getAdapter(FavOffersFragment fragment) {
        BannerAdapter bannerAdapter = fragment.adapter;
        return bannerAdapter;
    }

    /**
     * The routes are tried in order and the first match wins. For example, a banner with both a
     * deep link and a web link opens only the deep link.
     */
    private final void openBanner(BannerSubWidget bannerSubWidget, boolean isForKritterDetail) {
        final String channelType = bannerSubWidget.getChannelType();
        // The channel check is case-insensitive and skips null or empty types. This branch only
        // fetches and stores a token with TokenHelper; it opens no screen, and a JSONException is
        // printed and swallowed.
        if (!TextUtils.isEmpty(channelType) && channelType.equalsIgnoreCase("FISDOM")) {
            new PaybackTask((MessageCallback) this, new ResponseListener<GetTokenResponse>() {
                @Override
                public void onResponse(GetTokenResponse getTokenResponse) {
                    try {
                        Activity activity = FavOffersFragment.this.getActivity();
                        TokenHelper.saveToken(activity, getTokenResponse.getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, channelType, CustomerPrefs.getCustomerId(getContext()), CustomerPrefs.getCustomerToken(getContext()), CryptoUtils.encryptWithDefaultKeys(CustomerPrefs.getFpAccountId(getContext()))).execute(new Void[0]);
        } else if (!TextUtils.isEmpty(bannerSubWidget.getDeepLink())) {
            UriCallback uriCallback = this.uriHandler;
            // uriHandler is set only when the host implements UriCallback; this call needs that
            // host.
            uriCallback.onUriResult(Uri.parse(bannerSubWidget.getDeepLink()));
        } else if (!TextUtils.isEmpty(bannerSubWidget.getWebLink())) {
            // External web links go to the system chooser. Internal ones open FPWebViewActivity,
            // whose own code reads only url_to_load and title among these extras.
            if (bannerSubWidget.isExternal()) {
                String str = bannerSubWidget.getWebLink();
                openWithChooser(str);
                return;
            }
            Intent intent = new Intent(getContext(), FPWebViewActivity.class);
            intent.putExtra("url_to_load", bannerSubWidget.getWebLink());
            intent.putExtra("banner_name", bannerSubWidget.getName());
            intent.putExtra("title", bannerSubWidget.getToolbarText());
            intent.putExtra("banner_id", bannerSubWidget.getId());
            // The share image string resource is formatted with the banner id and the share image
            // link.
            intent.putExtra("banner_image", getString(R.string.banners_share_img_link_zz_zz, String.valueOf(bannerSubWidget.getId()), bannerSubWidget.getShareImageLink()));
            intent.putExtra("banner_share_link", bannerSubWidget.getShareLink());
            intent.putExtra("is_sharable", true);
            startActivity(intent);
        } else if (LinkNavigator.isPwaLinkValid(bannerSubWidget.getPwaLink(), channelType)) {
            // External PWA banners first fetch a token for the channel, then open the link outside
            // the app. Internal ones go to LinkNavigator.openPwaBanner with the same share data
            // that the web-link route sends.
            if (bannerSubWidget.isExternal()) {
                // The encrypted account id is computed once and used both in the token request and
                // in the final link.
                final String encId = CryptoUtils.encryptWithDefaultKeys(CustomerPrefs.getFpAccountId(getContext()));
                new PaybackTask((MessageCallback) this, new ResponseListener<GetTokenResponse>() {
                    @Override
                    public void onResponse(GetTokenResponse getTokenResponse) {
                        // The response can arrive after the fragment has been detached, when
                        // getContext() would be null; in that case the link is not opened.
                        if (!FavOffersFragment.this.isAdded()) {
                            return;
                        }
                        Context context = FavOffersFragment.this.getContext();
                        // The token is stored under customer_details/jwt_token, the same key the
                        // game zone screen writes.
                        CustomerPrefs.putString(context, "customer_details", "jwt_token", getTokenResponse.getToken());
                        // Parameters are joined with "&", so the PWA link must already carry a
                        // query; for example, a link ending in "?p=1" gains enc, verify_token and
                        // source=futurepay after it.
                        String link = bannerSubWidget.getPwaLink() + "&enc=" + Uri.encode(encId, "UTF-8") + "&verify_token=" + Uri.encode(getTokenResponse.getToken(), "UTF-8") + "&source=futurepay";
                        FavOffersFragment.openLink(FavOffersFragment.this, link);
                        FavOffersFragment.this.setBusy(true);
                    }
                }, channelType, CustomerPrefs.getCustomerId(getContext()), CustomerPrefs.getCustomerToken(getContext()), encId).execute(new Void[0]);
                return;
            }
            Activity activity = (Activity) getActivity();
            String pwaLink = bannerSubWidget.getPwaLink();
            String toolbarText = bannerSubWidget.getToolbarText();
            int id = bannerSubWidget.getId();
            LinkNavigator.openPwaBanner(activity, pwaLink, channelType, toolbarText, id, getString(R.string.banners_share_img_link_zz_zz, String.valueOf(bannerSubWidget.getId()), bannerSubWidget.getShareImageLink()),  bannerSubWidget.getShareLink(),true);
        } else if (!LinkNavigator.isPwaLinkValid(bannerSubWidget.getPwaLink(), channelType)) {
            Bundle bundle = new Bundle();
            // The detail url comes from the banners_detail_link string resource, formatted with
            // the banner id and its html link.
            bundle.putString("url_to_load", getString(R.string.banners_detail_link_zz_zz, String.valueOf(bannerSubWidget.getId()), bannerSubWidget.getHtmlLink()));
            bundle.putString("banner_name", bannerSubWidget.getName());
            bundle.putString("title", bannerSubWidget.getToolbarText());
            bundle.putInt("banner_id", bannerSubWidget.getId());
            bundle.putBoolean("is_sharable", true);
            bundle.putString("banner_image", getString(R.string.banners_share_img_link_zz_zz, String.valueOf(bannerSubWidget.getId()), bannerSubWidget.getShareImageLink()));
            bundle.putString("banner_share_link", bannerSubWidget.getShareLink());
            bundle.putBoolean("is_for_kritter_detail", isForKritterDetail);
            // The coupon and in-app flags are copied straight from the banner, so the detail
            // screen can change its buttons to match.
            bundle.putBoolean("is_coupon_code", bannerSubWidget.hasCouponCode());
            bundle.putBoolean("is_to_open_inapp", bannerSubWidget.isCtaEnabled());
            Intent intent2 = new Intent(getContext(), OfferDetailActivity.class);
            intent2.putExtras(bundle);
            startActivity(intent2);
        }
    }
}
