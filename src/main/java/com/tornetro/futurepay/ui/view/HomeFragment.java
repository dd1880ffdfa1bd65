/*
 * Builds the home screen: a looping offer-banner carousel, a wallet balance area with a brand
 * logo, and a refresh button that switches between empty and content states. Banners from
 * HomeViewModel feed the inner pager adapter. Each non-empty banner list resets the pager and
 * calls loadWallets, whose results reach two WalletsViewModel observers: one picks the first
 * frequently used wallet for the logo and tap target, and the other totals balances into the text.
 * onResume first redraws the balance and logo from CustomerPrefs, then configures the host
 * activity through the callbacks captured in onAttach. The chosen wallet code and the computed
 * balance are written back to CustomerPrefs encrypted.
 */
package com.tornetro.futurepay.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.customes.TwoActionsDialogFragment;
import com.tornetro.futurepay.callback.DialogCallbacks;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.interfaces.RefreshListener;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.BannerItem;
import com.tornetro.futurepay.dto.KhaataItem;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.rpc.CardLookupTask;
import com.tornetro.futurepay.ui.view.callbacks.OfferListener;
import com.tornetro.futurepay.ui.view.callbacks.WalletCallbacks;
import com.tornetro.futurepay.ui.view.homebanners.BannerPagerAdapterWrapper;
import com.tornetro.futurepay.ui.view.homebanners.UltraViewPager;
import com.tornetro.futurepay.ui.view.walkthrough.WalkthroughRewampActivity;
import com.tornetro.futurepay.ui.viewmodel.HomeViewModel;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.CryptoUtils;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements MessageCallback,OfferListener,RefreshListener {
    /**
     * Each host callback is set only when the attaching context implements its interface, so it
     * can stay null; every use below null-checks it first.
     */
    private ProgressCallback toolbarHost;
    private FlagCallback drawerHost;
    UltraViewPager bannerPager;
    PageIndicatorView pageIndicator;
    private NavController navController;
    private ImageView brandLogo;
    private TextView walletBalanceText;
    private RelativeLayout goNextLayout;
    private ImageView goNextImage;
    private ProgressBar walletProgressBar;
    private FrameLayout progressOverlay;
    private ViewGroup fragmentContainer;
    private Button refreshButton;
    HomeViewModel homeViewModel;
    private ProgressDialog progressDialog;
    private WalletsViewModel walletsViewModel;
    private WalletCallbacks walletCallbacks;
    HomeBannersPagerAdapter bannersAdapter;
    private RefreshListener refreshListener;
    boolean bannersVisible;
    private boolean destroyed;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host may implement any subset of the three interfaces; each check is independent, so
        // one context can fill all three fields.
        if (context instanceof ProgressCallback) {
            toolbarHost = ((ProgressCallback) context);
        }
        if (context instanceof FlagCallback) {
            drawerHost = ((FlagCallback) context);
        }
        if(context instanceof RefreshListener){
            refreshListener = ((RefreshListener) context);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        bannerPager = (UltraViewPager) rootView.findViewById(R.id.vp_offer_banners_fragment_home);
        pageIndicator = (PageIndicatorView) rootView.findViewById(R.id.worm_dots_indicator);
        brandLogo = (ImageView) rootView.findViewById(R.id.brand_logo);
        walletBalanceText = (TextView) rootView.findViewById(R.id.wallet_bal_value);
        goNextLayout = (RelativeLayout) rootView.findViewById(R.id.go_next_layout);
        goNextImage = (ImageView) rootView.findViewById(R.id.go_next_img);
        walletProgressBar = (ProgressBar) rootView.findViewById(R.id.home_wallet_progress_bar);
        progressOverlay = (FrameLayout) rootView.findViewById(R.id.progress_overlay);
        fragmentContainer = (ViewGroup) rootView.findViewById(R.id.vg_fragment_home);
        refreshButton = (Button) rootView.findViewById(R.id.btn_click_to_refresh);
        progressDialog = UiHelper.createProgressDialog(getContext());
        navController = NavHostFragment.findNavController(this);
        // Both view models come from one factory wired to the app database and are scoped to this
        // fragment, so they outlive a re-created view while the fragment lives.
        ViewModelDbFactory modelFactory = new ViewModelDbFactory(getActivity().getApplication(),AppDatabase.getInstance(getContext()));
        homeViewModel = ViewModelProviders.of(this,modelFactory).get(HomeViewModel.class);
        walletsViewModel = ViewModelProviders.of(this,modelFactory).get(WalletsViewModel.class);
        // loadWallets returns early when this is null, so it must be built before any banner list
        // can arrive.
        walletCallbacks = new WalletCallbacks(this, CustomerPrefs.getCustomerId(getContext()));
        // Starts with an empty list, so getCount is 0 until setBanners accepts a non-empty list.
        bannersAdapter = new HomeBannersPagerAdapter(getContext(), new ArrayList<>());
        // Bound to the view lifecycle owner, so banner updates stop once the view is destroyed,
        // even though the view model survives.
        homeViewModel.getBanners().observe(getViewLifecycleOwner(),banners->bannersAdapter.setBanners(banners));
        bannerPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // The wrapper sits between the pager and bannersAdapter; with infinite looping on, pager
        // positions run past the real banner count.
        BannerPagerAdapterWrapper wrapper = new BannerPagerAdapterWrapper(bannersAdapter);
        bannerPager.setAdapter(wrapper);
        bannerPager.setInfiniteLoop(true);
        bannerPager.setInfiniteRatio(100);
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setPageTransformer(true, new DepthPageTransformer());
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Maps a looped pager position back to a real banner index; with 4 banners,
                // position 402 gives 402 % 4 = 2, the third dot.
                int index = position%bannersAdapter.getCount();
                pageIndicator.setSelected(index);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tells the host first, then restores this fragment's own content, which also re-reads the
        // cached balance.
        refreshButton.setOnClickListener(v -> {
            if (refreshListener != null)
                refreshListener.showContentState();
            showContentState();
        });
        // Walks the wallets in order and stops at the first one missing from the database. Wallets
        // not marked frequently used are skipped, and only the first frequently used one is
        // handled. For wallets [A not frequent, B frequent, C], B is chosen and C is never looked
        // up. Pushing B into the displayed wallets fires the balance observer below.
        walletsViewModel.getWallets().observe(getViewLifecycleOwner(),wallets->{
            for (int i=0;i<wallets.size();i++) {
                WalletItem wallet = wallets.get(i);
                if (wallets == null) {
                    break;
                }
                WalletItem dbWallet = walletsViewModel.findWallet(wallet.getWalletCode());
                if (dbWallet == null) {
                    break;
                }
                if(!dbWallet.isFrequentlyUsed()){
                    continue;
                }
                walletsViewModel.updateDisplayedWallets(dbWallet);
                // The wallet code is stored encrypted under
                // customer_details/frequently_used_wallet_id, the same file the cached balance
                // uses.
                CustomerPrefs.putString(getContext(),"customer_details", "frequently_used_wallet_id",
                        CryptoUtils.encryptWithStoredKeys(dbWallet.getWalletCode().getBytes(),getContext()));
                String uri = getContext().getString(R.string.wallet_logo_zz,dbWallet.getWalletCode());
                RequestBuilder<Drawable> request = Glide.with(getContext()).load(uri);
                request.apply(new RequestOptions().placeholder(R.drawable.fp_placeholder));
                request.into(brandLogo);
                // Both tap targets capture the same chosen wallet, so a later emission that picks
                // another wallet replaces both listeners.
                goNextImage.setOnClickListener(v -> openWalletDetails(dbWallet));
                goNextLayout.setOnClickListener(v -> openWalletDetails(dbWallet));
                break;
            }
        });
        // Recomputes the total whenever the displayed wallets change and writes it, formatted, to
        // the balance text.
        walletsViewModel.getDisplayedWallets().observe(getViewLifecycleOwner(),wallets->{
          if(wallets!=null) {
              float totalBalance = computeTotalBalance(wallets);
              // The stored value is the raw float text, not the formatted one; a total of 1250.5f
              // is stored as "1250.5".
              String balanceValue = String.valueOf(totalBalance);
              walletBalanceText.setText(getContext().getString(R.string.rupees_zz,UiHelper.formatAmount(totalBalance)));
              CustomerPrefs.putString(getContext(),"customer_details", "frequently_used_wallet_balance",
                      CryptoUtils.encryptWithStoredKeys(balanceValue.getBytes(), getContext()));
          }
          // Runs even for a null list, so the overlay that loadWallets shows is always dismissed
          // on the next emission.
          walletProgressBar.clearAnimation();
          progressOverlay.setVisibility(View.GONE);
        });
        return rootView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.destroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached balance is drawn before the host state is applied; both happen on every
        // resume, not only the first.
        refreshBalance();
        applyHostState();
    }
    /**
     * Puts the drawer host into loading, unselected, enabled, back-visible state and shows the
     * toolbar progress; a host that lacks either interface is left untouched.
     */
    private void applyHostState(){
        if(drawerHost !=null) {
            drawerHost.setLoading(true);
            drawerHost.setSelected(false);
            drawerHost.setEnabled(true);
            drawerHost.setBackVisible(true);
        }
        if(toolbarHost !=null) {

            toolbarHost.setProgressVisible(true);
        }
    }

    /**
     * Draws the balance from CustomerPrefs after syncing it, so the screen shows a value before
     * any network result. An empty cached balance shows "0.00" and also skips the logo load,
     * leaving brandLogo unchanged. Called from onResume and from showContentState.
     */
    private void refreshBalance(){
        homeViewModel.bindFragment(this);
        CustomerPrefs.syncBalances(getContext());
        String finalBalanceString = CustomerPrefs.getWalletBalance(getContext());
        if(finalBalanceString.isEmpty()){
            walletBalanceText.setText(getContext().getString(R.string.rupees_zz,"0.00"));
        }else {
            walletBalanceText.setText(getContext().getString(R.string.rupees_zz,finalBalanceString));
        }
        String walletId = CustomerPrefs.getWalletLogoCode(getContext());
        String uri = getContext().getString(R.string.wallet_logo_zz,walletId);
        if(!TextUtils.isEmpty(finalBalanceString)) {
            RequestBuilder<Drawable> request = Glide.with(getContext()).load(uri);
            request.apply(new RequestOptions().placeholder(R.drawable.fp_placeholder));
            request.into(brandLogo);
        }
    }

    @Override
    public void showEmptyState() {
        fragmentContainer.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContentState() {
        refreshButton.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        refreshBalance();
    }

    /**
     * Sums getMinAmount of redeemable wallets only. When the account status equals
     * KhaataItem.statusApproved and a non-blank loan amount is stored, that amount is added after
     * its commas are removed. Redeemable 100 and 50.5, a non-redeemable 30, and an approved loan
     * of "1,000" give 1150.5. A loan string that is still not numeric after removing commas makes
     * Float.parseFloat throw NumberFormatException.
     */
    private float computeTotalBalance(List<WalletItem> balances){
        float totalBalance = 0;
        for (int i = 0; i < balances.size(); i++) {
            WalletItem balance = balances.get(i);
            if(balance.isRedeemable()){
                totalBalance += balance.getMinAmount();
            }
        }
        String status =  CustomerPrefs.getAccountStatus(getContext());
        if(status.equals(KhaataItem.statusApproved)){
            if(CustomerPrefs.getLoanAmount(getContext())!=null && CustomerPrefs.getLoanAmount(getContext()).trim().length()>0){
                totalBalance += Float.parseFloat(CustomerPrefs.getLoanAmount(getContext()).replaceAll(",",""));
            }
        }
        return totalBalance;
    }
    /**
     * Records the tap with the wallet code, then opens the sub-wallets destination for that
     * wallet, with the load_new and started_after_pay flags set.
     */
    private void openWalletDetails(WalletItem walletItem) {
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_home_format_balance_selected_click", new PayloadBuilder().putAttrString("fp_format_wallet_id",walletItem.getWalletCode()));
        Bundle bundle = new Bundle();
        bundle.putString("wallet_id", walletItem.getWalletCode());
        bundle.putBoolean("load_new", true);
        bundle.putBoolean("started_after_pay",true);
        navController.navigate(R.id.action_home_fragment_to_sub_wallets_activity,bundle);
    }
    /**
     * Reached from banner taps through the adapter's getHost; opens the web view destination in
     * offer-detail mode with the given URL.
     */
    public void openOfferDetails(String detailUrl){
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.offer_details));
        bundle.putString("url_to_load", detailUrl);
        bundle.putBoolean("is_for_offer_detail", true);
        navController.navigate(R.id.dst_webview_fragment, bundle);
    }
    @Override
    public void onOfferSelected(String srcUrl) {

    }
    @Override
    public void onBannerStateChanged(boolean isPresent) {

    }
    /**
     * Inner, non-static class, so setBanners can reach the fragment's pager, page indicator and
     * loadWallets directly.
     */
    class HomeBannersPagerAdapter extends PagerAdapter{
        LayoutInflater inflater;
        Context context;
        private List<BannerItem> banners;

        public HomeBannersPagerAdapter(Context context, List<BannerItem> banners) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.banners = banners;
        }
        @Override
        public int getCount() {
            return banners.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison is enough.
            return view==o;
        }
        public void setBanners(List<BannerItem> banners){
            // A null or empty list is ignored, so the pager keeps its previous banners and
            // loadWallets is not called.
            if(banners!=null && banners.size()>0) {
                this.banners = banners;
                notifyDataSetChanged();
                // The indicator gets the real banner count, not the looped count, so its dots
                // match the banners.
                pageIndicator.setCount(this.banners.size());
                bannerPager.refresh();
                // Jumps without animation to a position equal to the wrapper's count, which sits
                // away from position 0 in the looped range.
                bannerPager.setCurrentItem(bannerPager.getAdapter().getCount(),false);
                pageIndicator.setSelected(bannerPager.getCurrentItem());
                scheduleBannerScroll(bannerPager.getViewPager());
                // Wallets load only after banners arrive, and again on each later non-empty banner
                // list.
                loadWallets();
            }
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View bannerView = inflater.inflate(R.layout.item_pager_home_banner,container,false);
            ImageView imvBanner = (ImageView) bannerView.findViewById(R.id.iv_banner_home_banner_pager_item);
            RequestBuilder<Bitmap> extraRequest = Glide.with(imvBanner).asBitmap();
            extraRequest.load(banners.get(position).getImageUrl());
            extraRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap thumbnail, Transition<? super Bitmap> transition) {
                    imvBanner.setImageBitmap(thumbnail);
                }
            });
            bannerView.setOnClickListener(v->{
                new CardLookupTask(1, String.valueOf(banners.get(position).getOfferId()), UiHelper.getAndroidId(getHost().getContext())).execute();
                MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_home_offer_selected_click", new PayloadBuilder().putAttrString("fp_offer_name",banners.get(position).getOfferName()).putAttrString("fp_offer_format",banners.get(position).getOfferFormat()));
                getHost().openOfferDetails(banners.get(position).getOfferDetailUrl());
            });
            // The page must be added to the container before it is returned; destroyItem removes
            // that same view when the page leaves the offscreen window.
            container.addView(bannerView);
            return bannerView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        /**
         * Returns the enclosing fragment, giving click lambdas access to its context and
         * openOfferDetails.
         */
        private HomeFragment getHost(){
            return HomeFragment.this;
        }
    }
    private void scheduleBannerScroll(final ViewPager viewPager){
        Handler bannerScrollHandler = new Handler();
        bannerScrollHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Pages at or left of centre sit in place at 0.9 scale. Pages to the right keep 0.9 width
     * scale, lose 0.05 height scale per unit of position, and shift left by position × (width −
     * 25) so they stack behind. For a 1000 px page at position 1: scaleY 0.85, translationX −975.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private float MIN_SCALE = 0.9f;
        private float MAX_SCALE = 1f;



        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();
            if(position <=0){
                page.setTranslationX(0);
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            } else if(position > 0){
                pageWidth = pageWidth - 25;
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE - position*0.05f);
                page.setTranslationX(-pageWidth * position);
            }
        }
    }

    /**
     * The login button opens the walkthrough as a new task that clears the back stack, then clears
     * the stored customer details. Cancel's listener has an empty body.
     */
    private void showLoginDialog(){
        DialogCallbacks.ButtonClickListener positiveListener = v -> {
            Intent intent = new Intent(getContext(), WalkthroughRewampActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            CustomerPrefs.clearCustomerDetails(getContext());

        };
        DialogCallbacks.ButtonClickListener negativeListener = v -> {
        };
        TwoActionsDialogFragment.newInstance(getString(R.string.login_dialog_title),getString(R.string.login_dialog_message),
                getString(R.string.login),positiveListener,
                getString(R.string.cancel),negativeListener).show(getChildFragmentManager(),"LoginDialog");
    }
    // Fetches wallets when online and logged in; otherwise tapping the wallet area asks to log in.
    private void loadWallets() {
        // Offline, it returns before touching the tap targets, so they keep whatever listeners
        // they had.
        if(!UiHelper.isNetworkConnected(getContext())){
            return;
        }
        if(walletCallbacks == null){
            return;
        }
        // A non-empty stored mobile number counts as logged in; otherwise both tap targets open
        // the login dialog instead of wallet details.
        if(!TextUtils.isEmpty(CustomerPrefs.getString(getContext(),"customer_details","mobile"))) {
            walletProgressBar.animate();
            // This overlay stays visible until the displayed-wallets observer hides it.
            progressOverlay.setVisibility(View.VISIBLE);
            walletsViewModel.loadWallets((MessageCallback) null, (String) null, (WalletsViewModel.WalletsLoadListener) null);
        }else {
            goNextImage.setOnClickListener(v -> showLoginDialog());
            goNextLayout.setOnClickListener(v -> showLoginDialog());
        }
    }

    @Override
    public void showMessage(String text) {
        // The toast is shown only while the fragment is attached; otherwise the message is
        // dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setBusy(boolean busy) {
        // Uses the same overlay as wallet loading, so a busy signal and a wallet load can hide
        // each other's overlay.
        progressOverlay.setVisibility(busy ? View.VISIBLE : View.GONE);
    }
}
