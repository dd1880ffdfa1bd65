/*
 * Shows one wallet's screen: its balance, a carousel of sub-wallets, a grid of partners where it
 * is accepted, shop banners, and the add-money and loyalty-linking flows. onCreate reads the
 * wallet, or only its code, from the arguments. onCreateView wires the views and adapters and
 * observes the activity-scoped WalletsViewModel and AddMoneyViewModel and a fragment-scoped
 * ShopViewModel, then starts loading wallets. Results come back through those observers, through
 * onActivityResult after the linking activities, and through a local broadcast receiver that is
 * registered in onResume and unregistered in onPause. Several reload helpers reassign the wallet
 * field by looking up walletId in the view model and selecting it.
 */
package com.tornetro.futurepay.ui.view.subwallets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.ProgressBSDialogFragment;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.TextWithButtonsBSDialogFragment;
import com.tornetro.futurepay.adapter.ShopWidgetAdapter;
import com.tornetro.futurepay.adapter.SubWalletAdapter;
import com.tornetro.futurepay.adapter.WalletPartnerAdapter;
import com.tornetro.futurepay.broadcasts.LocalEventsBM;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.Toggleable;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.GetShopWidgetResponse;
import com.tornetro.futurepay.dto.IsLoyaltyLinked;
import com.tornetro.futurepay.dto.ShopSubWidget;
import com.tornetro.futurepay.dto.ShopWidget;
import com.tornetro.futurepay.dto.WalletItem;
import com.tornetro.futurepay.state.DealState;
import com.tornetro.futurepay.state.PartnerState;
import com.tornetro.futurepay.state.PayloadStore;
import com.tornetro.futurepay.state.WalletCache;
import com.tornetro.futurepay.state.WalletExpiryState;
import com.tornetro.futurepay.ui.view.link.LinkLoyaltyActivity;
import com.tornetro.futurepay.ui.viewmodel.AddMoneyViewModel;
import com.tornetro.futurepay.ui.viewmodel.ShopViewModel;
import com.tornetro.futurepay.ui.viewmodel.WalletsViewModel;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.DateUtils;
import com.tornetro.futurepay.util.LinkNavigator;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubWalletFragment extends FPLoadingFragment implements View.OnClickListener, SubWalletAdapter.OnSubWalletClickListener {
    /**
     * Request code used for both SubWalletsActivity and LinkLoyaltyActivity launched from
     * onItemClick; onActivityResult only handles results that carry this code.
     */
    private static final int LOYALTY_LINKING_REQUEST = 22;
    private WalletsViewModel walletsViewModel;
    private ShopViewModel shopViewModel;
    private RecyclerView acceptedAtRecycler;
    private TextView amountText;
    private TextView walletAmountCardText;
    private TextView balanceLabel;
    private TextView cashbackText;
    private TextView priorityText;
    private TextView subWalletsLabel;
    private WalletItem wallet;
    /**
     * Created in onCreateView and driven by setBusy, so setBusy relies on the view having been
     * created first.
     */
    private ProgressDialog progressDialog7;
    private ViewGroup subWalletMainLayout;
    private ViewGroup subWalletLayout;
    private ViewGroup cardWalletLayout;
    private NavController navController;
    private AddMoneyViewModel addMoneyViewModel;
    private String walletId;
    private RecyclerView subWalletsRecycler;
    private IsLoyaltyLinked loyaltyStatus;
    private SubWalletAdapter walletAdapter;
    /**
     * One-shot flag read from the arguments in onCreate and cleared in onPause, so only the first
     * click after the fragment is created forwards the incoming arguments to the history screen.
     */
    private boolean loadWalletHistory;
    private boolean loadPaymentPriority;
    private boolean loadMoneyOnStart;
    /**
     * Set at the end of the first onCreateView so the observers bound to the fragment's own
     * lifecycle are registered once per fragment instance, not again each time the view is
     * rebuilt.
     */
    private boolean initialized;
    /**
     * Lets showLoyaltyLinked push a status into the adapter once per resume cycle; onPause resets
     * it.
     */
    private boolean loyaltyPromptShown;
    private LocalEventsBM localEventsReceiver;
    private AppCompatImageButton shopOnlineButton;
    private FlagCallback walletHostCallback;
    private Toggleable mainCallback;
    /**
     * Sub-widgets already reported as impressions; it is recreated with each view, so a rebuilt
     * view reports them again.
     */
    private List<ShopSubWidget> shownShopWidgets;
    private int retryCount = 0;
    private int pendingActions = 0;
    private ImageButton addMoneyButton;

    /**
     * Navigates to the details screen, passing the code as "wallet_id", only when the DealState
     * flag is set and its first value names that destination. It runs after balances are drawn in
     * updateWalletAmounts.
     */
    private void navigateWalletDetails() {
        if (DealState.getInstance().getFlag() && DealState.getInstance().getFirstValue() == R.id.dst_sub_wallet_details_fragment) {
            Bundle bundle = new Bundle();
            bundle.putString("wallet_id", walletId);
            navController.navigate(R.id.dst_sub_wallet_details_fragment, bundle);
        }
    }


    /**
     * Called by LocalEventsBM when a local event arrives; only intent id 3 is handled. It reloads
     * the loyalty status from prefs into the adapter, then refreshes wallet details and re-selects
     * the wallet when the refresh completes.
     */
    private void refreshAfterAction(int intentId) {
        if (intentId == 3) {
            walletAdapter.setLoyaltyStatus(CustomerPrefs.getLoyaltyLinked(getContext()));
            walletsViewModel.refreshWalletDetails(this, null, (WalletsViewModel.WalletAction) () -> reloadWalletAfterLink());
        }
    }

    private void trackShopWidgetImpression(int position, ShopSubWidget subWidget,
                                           int mainWidgetId, String mainWidgetName, String mainWidgetType) {
        // Dedupes with List.contains, so equality follows ShopSubWidget.equals; each sub-widget is
        // reported at most once while this view lives.
        if (!shownShopWidgets.contains(subWidget)) {
            PayloadBuilder builder = new PayloadBuilder().
                    putAttrInt("mainWidgetID", mainWidgetId).
                    putAttrString("mainWidgetName", mainWidgetName).
                    putAttrString("mainWidgetType", mainWidgetType).
                    putAttrInt("subWidgetID", subWidget.subWidgetId).
                    putAttrString("subWidgetName", subWidget.subWidgetName).
                    putAttrInt("subWidgetPosition", position + 1);

            MoEngageTracker.trackEvent(getContext(), "fp_sub_wallet_widget_impressions", builder);
            shownShopWidgets.add(subWidget);
        }
    }

    /**
     * Posted from onClick through a Handler, so the navigation runs on a later pass of the main
     * loop, not inside the click.
     */
    private void navigateWalletHistory(Bundle bundle) {
        navController.navigate(R.id.dst_sub_wallet_history_fragment, bundle);
    }

    /**
     * Card tap passes the whole parcelable wallet, unlike navigateWalletDetails, which passes only
     * the code.
     */
    private void navigateWalletDetailsWithView(View view) {
        Bundle args = new Bundle();
        args.putParcelable("wallet", wallet);
        navController.navigate(R.id.dst_sub_wallet_details_fragment, args);
    }

    /**
     * Observer for the shop widget response. Nothing happens when the status is "failed" (any
     * case). Otherwise the coupon button is shown if the payload has coupons; it is not hidden
     * here.
     */
    private void bindShopWidgets(AppCompatImageButton button, RecyclerView mBannerRecycler, ShopWidgetAdapter shopWidgetAdapter, GetShopWidgetResponse payload) {
        if (!payload.getStatus().equalsIgnoreCase("failed")) {
            if (payload.isCoupon()) {
                button.setVisibility(View.VISIBLE);
            }
            mBannerRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
            mBannerRecycler.setAdapter(shopWidgetAdapter);
            List<ShopWidget> banners = payload.getShopWidgets();
            ArrayList<ShopWidget> filtered = new ArrayList<>();
            // Keeps only banners whose walletId matches this wallet's code, ignoring case; a null
            // walletId matches none.
            for (ShopWidget banner : banners) {
                if (banner.walletId.equalsIgnoreCase(walletId)) {
                    filtered.add(banner);
                }
            }
            if (filtered.size() < 1) {
                mBannerRecycler.setVisibility(View.GONE);
            }
            // Ordered by ShopWidget's own natural ordering before being handed to the adapter.
            Collections.sort(filtered);
            shopWidgetAdapter.setWidgets(filtered);

            // The shop-online button search gets the full, unfiltered list, since it matches on
            // sub-widget wallet ids instead.
            bindShopBanner(banners);
        }
    }

    /**
     * Observer of the view model's loyalty LiveData; null emissions and repeats within one resume
     * cycle are ignored.
     */
    private void showLoyaltyLinked(IsLoyaltyLinked isLoyaltyLinked) {
        if (isLoyaltyLinked != null && !loyaltyPromptShown) {
            walletAdapter.setLoyaltyStatus(isLoyaltyLinked);
            loyaltyPromptShown = true;
        }
    }

    /**
     * Shop-online button handler: it records a click event with source "Wallet", adds the wallet
     * name when a wallet code is known, then opens the sub-widget's link with both widget ids
     * passed as 0.
     */
    private void onShopClick(ShopSubWidget subWidget, View v) {
        PayloadBuilder builder = new PayloadBuilder();
        builder.putAttrString("fp_source", "Wallet");

        if (walletId != null && !TextUtils.isEmpty(walletId)) {
            // Relies on wallet being set whenever walletId is non-empty.
            builder.putAttrString("fp_format_wallet_name", wallet.getName());
        }
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_shop_initiated_click", builder);
        LinkNavigator.openLinkCompat(getActivity(), subWidget.categorySubtype, subWidget.categorySubtypeLink, subWidget.subWidgetName, subWidget.channelType, 0, 0);
    }

    /**
     * Observer of the primary-linked LiveData; navigates to the Qwallet link screen only on a true
     * emission.
     */
    private void navigateLinkQwallet(Boolean isQwalletLinkRequested) {
        if (isQwalletLinkRequested)
            navController.navigate(R.id.dst_link_qwallet_activity);
    }

    private void showAddMoneyResult(String status, ProgressBSDialogFragment bsDialog) {
        // Posted 3 s earlier; a fragment detached meanwhile has no activity to show the sheet on.
        if (getContext() == null) return;
        // The balance refresh starts before the dialog is chosen, so the screen updates behind the
        // result sheet.
        walletsViewModel.refreshWalletDetails(null, null, () -> {reloadWalletAfterAdd();});
        BottomSheetDialogFragment dialog;
        // Amount shown in the success text comes from the shared AddMoneyViewModel state, set by
        // the add-money flow.
        String payloadAmount = (String) addMoneyViewModel.getState().getValue();
        // "paid" in any case is success; every other status, including an empty one, gets the
        // failed sheet.
        if (status.equalsIgnoreCase("paid")) {
            dialog = TextWithButtonsBSDialogFragment.newInstanceWithShopOnline(getString(R.string.you_have_added_zz_to_your_zz_wallet, payloadAmount,
                    wallet.getName(), DateUtils.formatNow(DateUtils.shortMonthFormat)),
                    "Money Added successfully", R.drawable.ic_done, "Done",
                    null, true, wallet.getName());
        } else {
            dialog = TextWithButtonsBSDialogFragment.newInstanceWithTitleColor(getString(R.string.yout_wallet_not_loaded),
                    "Payment Failed", R.drawable.ic_payment_failed, null, null, R.color.color_expired);
        }
        // The progress sheet lives in the child fragment manager and the result sheet in the
        // activity's, so the first is dismissed before the second is shown.
        bsDialog.dismiss();
        dialog.show(getActivity().getSupportFragmentManager(), "moneyAdded");
    }

    /**
     * Scans the "wallet"-type widgets for the first sub-widget whose wallet id matches this
     * wallet's code, ignoring case. It shows and wires the shop-online button for that sub-widget
     * and returns at once, so later matches are ignored. With no match the button keeps its
     * previous visibility.
     */
    private void bindShopBanner(List<ShopWidget> widgets) {
        for (ShopWidget widget : widgets) {
            if (widget.widgetType.equalsIgnoreCase("wallet")) {
                for (ShopSubWidget subWidget : widget.subWidgets) {
                    if (subWidget.getWalletId() != null && subWidget.getWalletId().equalsIgnoreCase(walletId)) {
                        ShopSubWidget bannerWidget = subWidget;
                        shopOnlineButton.setVisibility(View.VISIBLE);
                        shopOnlineButton.setOnClickListener(v -> onShopClick(bannerWidget, v));
                        return;
                    }
                }

            }
        }

    }

    /**
     * Loads wallets through the view model with this fragment as the busy/message target; on
     * completion updateWalletList re-selects the current wallet.
     */
    private void loadWallets() {
        walletsViewModel.loadWallets(this, null, list -> this.updateWalletList(list));
    }

    private void navigatePriority(View view) {
        Bundle args = new Bundle();
        args.putString("wallet_id", walletId);
        navController.navigate(R.id.dst_wallets_priority_fragment, args);
    }

    /**
     * Observer path for the displayed wallets. With more than one entry it switches to the white
     * list layout and fills the carousel; with exactly one it shows the card layout. A null or
     * empty list falls back to the wallet's own amount and hides the sub-wallet label, priority
     * link and carousel, which requires wallet to be set.
     */
    private void updateWalletAmounts(List<WalletItem> wallets) {
        if (wallets != null && wallets.size() != 0) {
            if (wallets.size() > 1) {
                subWalletMainLayout.setBackgroundColor(Color.WHITE);
                subWalletLayout.setVisibility(View.VISIBLE);
                cardWalletLayout.setVisibility(View.GONE);
                amountText.setVisibility(View.VISIBLE);
                balanceLabel.setVisibility(View.VISIBLE);
                walletAdapter.setItems(wallets);
            } else {
                cardWalletLayout.setVisibility(View.VISIBLE);
            }
            if (wallets.size() > 0) {
                float total = 0;
                // Sums only active entries: active 100.50 and 50 plus an inactive 20 give 150.50,
                // shown with the rupee sign and its decimal part scaled to 0.75.
                for (int i = 0; i < wallets.size(); i++) {
                    WalletItem item = wallets.get(i);
                    if (item.isActive()) total += item.getMinAmount();
                }
                SpannableString amount =
                        UiHelper.shrinkDecimalPart(0.75f, getString(R.string.rupee) + UiHelper.formatAmount(total));
                amountText.setText(amount);
                walletAmountCardText.setText(amount);
                navigateWalletDetails();
            }

        } else {
            SpannableString amount =
                    UiHelper.shrinkDecimalPart(0.67f, getString(R.string.rupee) + UiHelper.formatAmount(wallet.getMinAmount()));
            amountText.setText(amount);
            walletAmountCardText.setText(amount);
            subWalletsLabel.setVisibility(View.GONE);
            priorityText.setVisibility(View.GONE);
            subWalletsRecycler.setVisibility(View.GONE);
        }

    }

    /**
     * Records this screen's destination id in PartnerState before opening the add-money sheet with
     * the wallet code and name; wallet must be non-null for the name.
     */
    private void navigateAddMoney() {
        PartnerState.getInstance().setPartnerCount(R.id.dst_sub_wallet_rewamp_fragment);
        Bundle bundle = new Bundle();
        bundle.putString("wallet_id", walletId);
        bundle.putString("wallet_name", wallet.getName());

        navController.navigate(R.id.dst_add_money_sheet_fragment, bundle);
    }

    private void navigateCoupons(View view) {
        navController.navigate(R.id.dst_my_coupon_fragment);
    }

    /**
     * Shows a non-cancelable progress sheet, then after 3000 ms shows the result on the Handler's
     * thread, the main thread when called from an observer.
     */
    private void showProgressThenResult(String status) {
        ProgressBSDialogFragment bsDialog = new ProgressBSDialogFragment();
        bsDialog.setCancelable(false);
        bsDialog.show(getChildFragmentManager(), "progress");
        new Handler().postDelayed(() -> {
            showAddMoneyResult(status, bsDialog);
        }, 3000L);
    }

    /**
     * Ignores the loaded list and only re-selects the current wallet object in the view model.
     */
    private void updateWalletList(List list) {
        walletsViewModel.selectWallet(wallet);
    }

    /**
     * Used after a linking result: refetches the wallet by code, since its linked state may have
     * changed, and selects it.
     */
    private void reloadWallet() {
        wallet = walletsViewModel.findWallet(walletId);
        walletsViewModel.selectWallet(wallet);
    }

    private void onAddMoneyClick(View view) {
        PayloadStore.getInstance().putAttribute("fp_wallet_add_money_initiated_click", "fp_source", "Wallet Landing page");
        navigateAddMoney();
    }

    /**
     * Observer of AddMoneyViewModel's error LiveData. It acts only when PartnerState reports its
     * intro as shown, clearing that singleton before starting the progress-then-result sequence.
     */
    private void onPaymentResult(String status) {
        if (PartnerState.getInstance().isIntroShown()) {
            PartnerState.clearInstance();
            showProgressThenResult(status);
        }

    }

    /**
     * Sets the host title from WalletCache by code before redrawing the amounts;
     * walletHostCallback is set in onAttach only when the host implements FlagCallback.
     */
    private void onWalletsLoaded(List<WalletItem> walletItems) {
        walletHostCallback.setTitleText(WalletCache.INSTANCE.findWalletName(walletId));
        updateWalletAmounts(walletItems);
    }

    private void navigateOffline() {
        navController.navigate(R.id.dst_fragment_offline);
    }

    /**
     * Builds a fresh adapter on each partner emission; the three-column grid is set in
     * onCreateView.
     */
    private void setupAcceptedAt(List partners) {
        WalletPartnerAdapter adapter = new WalletPartnerAdapter(getContext(),
                walletId, new ArrayList<>());
        acceptedAtRecycler.setAdapter(adapter);
        adapter.setItems(partners);
    }

    /**
     * Completion step after an add-money refresh: rebinds wallet to the refreshed instance for its
     * code and selects it.
     */
    private void reloadWalletAfterAdd() {
        wallet = walletsViewModel.findWallet(walletId);
        walletsViewModel.selectWallet(wallet);
    }

    private void reloadWalletAfterLink() {
        wallet = walletsViewModel.findWallet(walletId);
        walletsViewModel.selectWallet(wallet);
    }

    /**
     * Path used when the arguments carried only a code: after the refresh, the wallet object is
     * resolved by code before the sub-wallet load starts.
     */
    private void loadWalletThenSubWallets() {
        wallet = walletsViewModel.findWallet(walletId);
        loadWallets();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The adapter stores each row's WalletItem as the view tag.
        WalletItem walletItem = (WalletItem) v.getTag();
        if (walletItem != null) {
            MoEngageTracker.trackEvent(FPApplication.getInstance(),
                    "fp_format_wallet_details_selected_click",
                    new PayloadBuilder().putAttrString("fp_format_wallet_id", walletItem.getWalletCode()));
            MoEngageTracker.trackEvent(FPApplication.getInstance(),
                    "fp_format_wallet_selection_initiated_click",
                    new PayloadBuilder().putAttrString("fp_format_wallet_id", walletItem.getWalletCode()));
        }

        Bundle args = new Bundle();
        args.putString("wallet_id", walletItem.getWalletCode());
        // Active BBPC or Payback entries open SubWalletsActivity for a result; other active
        // entries open details in place with the item itself.
        if (walletItem.isActive()) {
            if (walletItem.isBbpc() || walletItem.isPayback()) {
                Intent intent = new Intent(getContext(), SubWalletsActivity.class);
                intent.putExtra("load_transactions", true);
                intent.putExtra("wallet_id", walletItem.getWalletCode());
                // This branch runs only for active items, so "is_for_pm" is sent as true here.
                intent.putExtra("is_for_pm", walletItem.isActive());
                intent.putExtra("main_wallet_id", walletId);
                startActivityForResult(intent, LOYALTY_LINKING_REQUEST);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("wallet", walletItem);
                navController.navigate(R.id.dst_sub_wallet_details_fragment, bundle);
            }
        } else {
            // For inactive Quikwallet, a disabled sync opens the KYC sheet with the main wallet,
            // not the tapped item; an enabled sync links through the view model directly.
            if (walletItem.isQuikwallet()) {
                if (!walletItem.isSyncEnabled()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("wallet", wallet);
                    navController.navigate(R.id.dst_kyc_quikwallet_sheet_fragment, bundle);
                } else {
                    walletsViewModel.linkWallet(this);
                }
            } else {
                // Any other inactive entry opens the loyalty linking screen; its result returns
                // through onActivityResult with LOYALTY_LINKING_REQUEST.
                Intent intent = new Intent(getContext(), LinkLoyaltyActivity.class);
                intent.putExtra("arg_loyalty_id", walletItem.getWalletCode());
                startActivityForResult(intent, LOYALTY_LINKING_REQUEST);
            }
        }
    }

    /**
     * Does nothing when the view is gone or the message is null or empty.
     */
    public void showSnackbar(String message) {
        if (getView() != null) {
            if (TextUtils.isEmpty(message)) return;
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(String message) {
        showSnackbar(message);
    }

    /**
     * Busy hook used by the view model calls; shows or dismisses the shared progress dialog.
     */
    @Override
    public void setBusy(boolean busy) {
        if (busy) {
            progressDialog7.show();
        } else {
            progressDialog7.dismiss();
        }
    }

    /**
     * Handles only OK results for LOYALTY_LINKING_REQUEST with data. The local walletId shadows
     * the field and holds the code returned by the linking screen. It reloads the loyalty status,
     * then refreshes wallet details and reselects the wallet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOYALTY_LINKING_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            String walletId = data.getStringExtra("wallet_id");
            boolean isLinked = data.getBooleanExtra("is_linked", false);
            walletAdapter.setLoyaltyStatus(CustomerPrefs.getLoyaltyLinked(getContext()));
            walletsViewModel.refreshWalletDetails(this, null, (WalletsViewModel.WalletAction) () -> reloadWallet());
            if (isLinked) {
                // A linked code that is neither BBPC nor Payback keeps this empty text under the
                // "Congratulations !" title.
                String message = "";
                if (WalletItem.isBbpcCode(walletId)) {
                    message = getString(R.string.your_bbpc_card_is_succ_linked);
                } else if (WalletItem.isPaybackCode(walletId)) {
                    message = getString(R.string.your_payback_card_is_succ_linked);
                }
                BottomSheetDialogFragment dialog = TextWithButtonsBSDialogFragment.newInstance(message, "Congratulations !", R.drawable.ic_done, null,
                        null);
                dialog.show(getActivity().getSupportFragmentManager(), "loyaltylinked");
            }


        }
    }

    /**
     * Both host callbacks stay null when the activity does not implement the matching interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FlagCallback) {
            walletHostCallback = (FlagCallback) context;
        }
        if (context instanceof Toggleable) {
            mainCallback = (Toggleable) context;
        }
    }

    /**
     * Click handler that opens wallet history with "wallet_id".
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("wallet_id", walletId);
        if (loadWalletHistory) {
            // putAll runs after the code is set, so a "wallet_id" in the arguments overrides it;
            // the flag is cleared in onPause, so this applies only on the first visit.
            Bundle arguments = getArguments();
            bundle.putAll(arguments);
            new Handler().post(() -> navigateWalletHistory(bundle));
        } else {
            navController.navigate(R.id.dst_sub_wallet_history_fragment, bundle);
        }
    }

    /**
     * Reads navigation arguments; missing booleans default to false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            wallet = getArguments().getParcelable("wallet");
            // A parcelable wallet takes precedence: its code becomes walletId, otherwise the
            // "wallet_id" string is used and wallet stays null until loaded.
            walletId = wallet != null ? wallet.getWalletCode() : getArguments().getString("wallet_id");
            loadWalletHistory = getArguments().getBoolean("load_wallet_history");
            loadPaymentPriority = getArguments().getBoolean("load_payment_priority");
            loadMoneyOnStart = getArguments().getBoolean("load_money");
        }
        // Scoped to the activity so this screen and the add-money sheet share the same amount
        // state and error LiveData.
        addMoneyViewModel = ViewModelProviders.of(getActivity()).get(AddMoneyViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sub_wallet, container, false);

        ViewModelDbFactory viewModelFactory =
                new ViewModelDbFactory(getActivity().getApplication(), AppDatabase.getInstance(getContext()));

        // Activity-scoped, so the loaded wallets and selection are shared with other screens of
        // the same activity.
        walletsViewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(WalletsViewModel.class);

        progressDialog7 = UiHelper.createProgressDialog(getActivity());

        loyaltyStatus = CustomerPrefs.getLoyaltyLinked(getContext());

        navController = NavHostFragment.findNavController(this);

        acceptedAtRecycler = view.findViewById(R.id.rv_accepted_at);
        subWalletsRecycler = view.findViewById(R.id.rv_subwallets);
        amountText = view.findViewById(R.id.tv_amount);
        walletAmountCardText = view.findViewById(R.id.tv_wallet_amount_card);
        balanceLabel = view.findViewById(R.id.tv_lbl_balance);
        cashbackText = view.findViewById(R.id.tv_exp_cashback_card);
        priorityText = view.findViewById(R.id.tv_priority);
        subWalletsLabel = view.findViewById(R.id.tv_lbl_subwallets);
        subWalletLayout = view.findViewById(R.id.cl_subwallet);
        cardWalletLayout = view.findViewById(R.id.cl_card_wallet);
        subWalletMainLayout = view.findViewById(R.id.cl_subwallet_main);
        shopOnlineButton = view.findViewById(R.id.ibtn_shop_online);
        AppCompatImageButton couponButton = view.findViewById(R.id.ibtn_coupons);
        RecyclerView mBannerRecycler = view.findViewById(R.id.rv_sub_wallet_banner);
        ImageView subwalletImageCard = view.findViewById(R.id.iv_subwallet_image_card);
        addMoneyButton = view.findViewById(R.id.ibtn_add_money);

        // Reset with each new view, so impressions are counted per view instance.
        shownShopWidgets = new ArrayList<>();

        // Starts empty and is filled by updateWalletAmounts; rows scroll horizontally, and taps
        // come back to onItemClick.
        walletAdapter = new SubWalletAdapter(getContext(),
                new ArrayList<>(), CustomerPrefs.getLoyaltyLinked(getContext()));
        subWalletsRecycler.setAdapter(walletAdapter);
        subWalletsRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        walletAdapter.setOnItemClickListener(this);

        ShopWidgetAdapter shopWidgetAdapter = new ShopWidgetAdapter(new ArrayList<>(),
                getContext(), true);

        // The logo URL is formatted from the wallet code into a string resource; Glide shows a
        // placeholder until it loads.
        String logoUrlString = getString(R.string.wallet_logo_zz, walletId);

        Glide.with(requireContext()).load(logoUrlString).
                apply(new RequestOptions().placeholder(R.drawable.fp_placeholder)).into(subwalletImageCard);

        walletsViewModel.getWalletPartners().observe(getViewLifecycleOwner(), this::setupAcceptedAt);

        addMoneyButton.setOnClickListener(this::onAddMoneyClick);
        couponButton.setOnClickListener(this::navigateCoupons);

        // Scoped to this fragment, unlike the wallet view models; widgets are requested under the
        // "wallet" key.
        shopViewModel = ViewModelProviders.of(this, viewModelFactory).get(ShopViewModel.class);
        shopViewModel.setWidgetKey("wallet");
        shopViewModel.getShopWidgetResponse().observe(
                getViewLifecycleOwner(), (payload) -> bindShopWidgets(couponButton, mBannerRecycler, shopWidgetAdapter, payload));

        shopWidgetAdapter.setShopListener(new ShopWidgetAdapter.OnShopClickListener() {
            @Override
            public void onShopClick(ShopSubWidget tag, int mainAdapterPosition, int subAdapterPosition) {
                // The main position indexes the adapter's widget list to recover the parent
                // widget's id, type and name for the link and the event.
                ShopWidget shopWidget = shopWidgetAdapter.widgets.get(mainAdapterPosition);
                LinkNavigator.openLink(getActivity(), shopViewModel, null,
                        tag.categorySubtype, tag.categorySubtypeLink, tag.subWidgetName, tag.channelType,
                        shopWidget.widgetId, tag.subWidgetId,
                        tag.isVideo());
                PayloadBuilder builder1 = new PayloadBuilder().
                        putAttrInt("mainWidgetID", shopWidget.widgetId).
                        putAttrString("mainWidgetType", shopWidget.widgetType).
                        putAttrString("mainWidgetName", shopWidget.widgetName).
                        putAttrInt("subWidgetID", tag.subWidgetId).
                        putAttrString("subWidgetName", tag.subWidgetName).
                        putAttrInt("subWidgetPosition", subAdapterPosition + 1);

                MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_sub_wallet_widget_click", builder1);

            }

            @Override
            public void onViewMore(int mainAdapterPosition) {

            }
        });

        // Carousel callbacks feed impression tracking, which dedupes repeats.
        shopWidgetAdapter.setCarouselListener((position, shopWidget, mainWidgetId, mainWidgetName, mainWidgetType) -> {
            trackShopWidgetImpression(position, shopWidget, mainWidgetId, mainWidgetName, mainWidgetType);
        });

        priorityText.setOnClickListener(this::navigatePriority);

        acceptedAtRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Without a parcelable wallet, details are refreshed first and the wallet is then resolved
        // by code; otherwise sub-wallets load at once.
        if (wallet == null) {
            walletsViewModel.refreshWalletDetails(this, null, (WalletsViewModel.WalletAction) () -> loadWalletThenSubWallets());
        } else {
            loadWallets();
        }

        // Bound to the view lifecycle, so these observers go away with the view and are added
        // again for a new one.
        walletsViewModel.getDisplayedWallets().observe(getViewLifecycleOwner(), this::onWalletsLoaded);
        walletsViewModel.getLoyaltyLinked().observe(getViewLifecycleOwner(), this::showLoyaltyLinked);

        // Bound to the fragment lifecycle, which outlives the view; registering again on view
        // re-creation would add a second observer for the same owner.
        if (!initialized)
        {
            addMoneyViewModel.getError().observe(this, this::onPaymentResult);
            walletsViewModel.getPrimaryLinked().observe(this, this::navigateLinkQwallet);
        }

        // Tells the host a load is in progress only when both the host callback and a wallet code
        // exist.
        if (walletHostCallback != null && walletId != null) {
            walletHostCallback.setLoading(true);
        }

        // The expiry text is shown only when WalletExpiryState has a message for this code.
        String expiry = WalletExpiryState.getInstance().getExpiryMessage(walletId);
        if (expiry != null) {
            cashbackText.setVisibility(View.VISIBLE);
            cashbackText.setText(expiry);
        }

        // Second load, scoped to this wallet code and without a completion action.
        walletsViewModel.loadWallets(this, walletId, null);

        // Turns off the host's toggleable control while this screen is shown.
        if (mainCallback != null) {
            mainCallback.setEnabledState(false);
        }

        // Opens the add-money sheet right away when requested; the flag is cleared in onPause, so
        // a rebuilt view does not reopen it.
        if (loadMoneyOnStart) {
            navigateAddMoney();
        }

        // Created per view but registered only in onResume while online.
        localEventsReceiver = new LocalEventsBM(this::refreshAfterAction);

        cardWalletLayout.setOnClickListener(this::navigateWalletDetailsWithView);

        initialized = true;

        return view;
    }

    /**
     * Stops local events while paused and clears the one-shot argument flags and the loyalty
     * prompt guard.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(FPApplication.getInstance())
                .unregisterReceiver(this.localEventsReceiver);
        loadWalletHistory = false;
        loadPaymentPriority = false;
        loyaltyPromptShown = false;
        loadMoneyOnStart = false;
    }

    /**
     * Online: requests paged shop widgets and starts listening for "local_event_triggered"
     * broadcasts. Offline: posts navigation to the offline screen while the fragment is still
     * attached.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (UiHelper.isNetworkConnected(getContext())) {
            shopViewModel.loadShopWidgetResponsePaged(this, 2);

            IntentFilter localEventsFilter = new IntentFilter();
            localEventsFilter.addAction("local_event_triggered");

            LocalBroadcastManager.getInstance(FPApplication.getInstance())
                .registerReceiver(this.localEventsReceiver, localEventsFilter);

        } else if (getContext() != null) {
            new Handler().post(this::navigateOffline);
        }
    }

}
