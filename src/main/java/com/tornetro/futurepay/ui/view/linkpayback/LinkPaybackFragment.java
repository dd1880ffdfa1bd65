/*
 * Screen that offers to link the customer's existing Payback card or to go and link a different
 * one. The link button hands off to LinkPaybackPresenter, which answers through the
 * LinkDelinkPaybackCallback and LinkPaybackView methods here. On success, wallets are reloaded and
 * saved before moving to the congratulations destination. The wallet id is read from the arguments
 * in onCreate and forwarded in every navigation bundle. onCreateView must have run before any
 * callback, because it creates navController and presenter.
 */
package com.tornetro.futurepay.ui.view.linkpayback;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.navigation.fragment.NavHostFragment;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import com.google.android.material.snackbar.Snackbar;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.network.LinkDelinkPaybackApi;
import androidx.fragment.app.Fragment;
import com.tornetro.futurepay.listeners.BackActionListener;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.ui.view.link.LinkLoyaltyActivity;
import com.tornetro.futurepay.ui.view.subwallets.SubWalletsActivity;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;
import com.tornetro.futurepay.util.WalletSync;
import com.tornetro.futurepay.util.CustomerPrefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class LinkPaybackFragment extends Fragment implements LinkPaybackView,
        LinkDelinkPaybackApi.LinkDelinkPaybackCallback, BackActionListener {

    private NavController navController;
    private Button linkDifferentCardButton;
    private Button linkButton;
    private ProgressDialog progressDialog;
    private LinkPaybackPresenter presenter;

    private ImageView paybackLogo;

    private String walletId;

    /**
     * Stores the id under "wallet_id", the key onCreate reads back. Arguments survive fragment
     * re-creation, whereas a plain field would not.
     */
    public static LinkPaybackFragment newInstance(String walletId) {
        Bundle args = new Bundle();
        args.putString("wallet_id", walletId);
        LinkPaybackFragment fragment = new LinkPaybackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * linkStatus is held by the lambda and handed to navigateToCongratulations, which persists it
     * in CustomerPrefs.
     */
    @Override
    public void onLinkSuccess(boolean linkStatus) {
        // Navigate only after the local data has been refreshed
        WalletSync.loadAndSaveWallets(null, null, () -> navigateToCongratulations(linkStatus), getContext(), AppDatabase.getInstance(getContext()));
    }

    @Override
    public void showError(String msg) {
        // A callback can arrive after the view is destroyed; getView() is then null and the
        // message is silently dropped.
        if (getView() != null) {
            Snackbar.make(getView(), msg, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showMessage(String msg) {
        // Plain messages reuse the error Snackbar path, so both look the same to the user.
        showError(msg);
    }

    public void navigateToCongratulations(boolean linkStatus) {
        CustomerPrefs.setPaybackLinked(getContext(), linkStatus);
        Bundle b = new Bundle();
        b.putString("congrats_msg", getString(R.string.your_payback_card_is_succ_linked));
        b.putBoolean("was_from_payback", true);
        b.putString("wallet_id", walletId);
        // Back-stack handling depends on the host activity. In SubWalletsActivity the sub-wallet
        // screen and everything above it are popped (inclusive), so Back from congratulations
        // skips them. In LinkLoyaltyActivity single-top avoids stacking a second congratulations
        // copy. Any other host navigates plainly.
        if (getActivity() instanceof SubWalletsActivity) {
            NavOptions options = new NavOptions.Builder().setPopUpTo(R.id.dst_sub_wallet_rewamp_fragment, true).build();
            navController.navigate(R.id.dst_congratulations_fragment, b, options);
        } else if (getActivity() instanceof LinkLoyaltyActivity) {
            NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true).build();
            navController.navigate(R.id.dst_congratulations_fragment, b, options);
        } else {
            navController.navigate(R.id.dst_congratulations_fragment, b);
        }
    }

    @Override
    public void onBackPressedTracked() {
        // Only records the analytics event; the back navigation itself is not performed by this
        // method.
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_payback_exist_card_link_back_click");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments walletId stays null, and null is then forwarded in the navigation
        // bundles.
        if (getArguments() != null) {
            walletId = getArguments().getString("wallet_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_link_payback, container, false);
        navController = NavHostFragment.findNavController(this);
        progressDialog = UiHelper.createProgressDialog(getContext());
        linkButton = view.findViewById(R.id.btn_link_fragment_link_payback);
        linkDifferentCardButton = view.findViewById(R.id.btn_link_with_different_card_fragment_link_payback);
        paybackLogo = view.findViewById(R.id.iv_payback_logo_fragment_link_payback);
        // The fragment is passed twice, once as the view and once as the link/delink callback
        // receiver.
        presenter = new LinkPaybackPresenter(CustomerPrefs.getCustomerDetails(getContext()), this, this);
        // The different-card flow gets the same wallet id so it can finish on that wallet.
        linkDifferentCardButton.setOnClickListener((btn) -> {
            MoEngageTracker.trackEvent(getContext(), "fp_payback_different_card_link_initiated_click");
            Bundle b = new Bundle();
            b.putString("wallet_id", walletId);
            navController.navigate(R.id.dst_link_payback_different_card_fragment, b);
        });
        linkButton.setOnClickListener(view1 -> {
            MoEngageTracker.trackEvent(getContext(), "fp_payback_exist_card_link_initiated_click");
            presenter.linkCard();
        });

        loadWalletLogo();
        return view;
    }

    private void loadWalletLogo() {
        // The logo URL is a format string filled with "05". Glide.with(getActivity()) ties the
        // request to the activity lifecycle, and the placeholder shows until the image loads.
        RequestBuilder<Drawable> request = Glide.with(getActivity()).load(getString(R.string.wallet_logo_zz, "05"));
        request.apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.fp_placeholder));
        request.into(paybackLogo);
    }
}
