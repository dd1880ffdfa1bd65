/*
 * Hosts an InboxView under a toolbar that has offers and wallet action items. In onCreate,
 * readAppMetadata sets the flags that hide the offers item, the wallet item and the back arrow.
 * onCreateOptionsMenu then hides each item or wires its click listener. onResume and onPause
 * forward to the InboxView and register or unregister a local receiver for offers-count and wallet
 * broadcasts. The menu item fields stay null until the menu is created, and both update methods
 * check for that.
 */
package ai.welraro.android.sdk.inbox;

import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.WelraroSingleton;
import ai.welraro.android.sdk.Router;
import ai.welraro.android.sdk.SdkBaseActivity;
import ai.welraro.android.sdk.internal.AndroidUtils;
import ai.welraro.android.sdk.widget.WelraroTextView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.MenuIds;

public final class DefaultInboxActivity extends SdkBaseActivity {

  private InboxView inboxView;

  private boolean hideOffersItem;
  private boolean walletUnavailable;
  private boolean hideBackItem;

  /**
   * The receiver is only registered between onResume and onPause.
   */
  private BroadcastReceiver refreshReceiver = new InboxBroadcastReceiver(this);
  MenuItem offersMenuItem;
  MenuItem walletMenuItem;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (shouldReturnFromOnCreate()) return;

    setContentView(LayoutIds.welraro_activity_default_inbox);
    inboxView = (InboxView) findViewById(IdRes.inbox_view);
    setSupportActionBar((Toolbar) findViewById(IdRes.toolbar));
    setTitle(WelraroLib.getUser().getFirstName());

    // Must run before the back-arrow check below and before menu creation, because both read the
    // flags it sets.
    readAppMetadata();

    // Show or hide the back arrow on toolbar
    if (!hideBackItem) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.welraro_menu_default_inbox, menu);
    offersMenuItem = menu.findItem(IdRes.action_offers);
    walletMenuItem = menu.findItem(IdRes.action_wallet);

    if (hideOffersItem) {
      offersMenuItem.setVisible(false);
    } else {
      updateOffersCount();
      // The custom action view receives the taps, so it needs its own listener in addition to
      // onOptionsItemSelected.
      offersMenuItem.getActionView().setOnClickListener(new OffersMenuClickListener(this));
    }

    if (walletUnavailable) {
      walletMenuItem.setVisible(false);
    } else {
      updateWalletBalance();
      walletMenuItem.getActionView().setOnClickListener(new WalletMenuClickListener(this));
    }

    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == IdRes.action_offers) {
      Router.showAllOffers(this);
      return true;
    } else if (id == IdRes.action_wallet) {
      Router.showWallet(this);
      return true;
    } else if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {
    super.onPause();
    inboxView.onPause();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
  }

  @Override protected void onResume() {
    super.onResume();
    inboxView.onResume();

    IntentFilter intentFilter = new IntentFilter("intent_filter_action_offers_count");
    intentFilter.addAction("intent_filter_action_wallet_down");
    intentFilter.addAction("intent_filter_action_wallet_update");

    LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    // Refreshes after registering the receiver, because broadcasts sent while paused were not
    // received.
    updateOffersCount();
    updateWalletBalance();
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, DefaultInboxActivity.class);
    context.startActivity(intent);
  }

  /**
   * The wallet is treated as unavailable whenever no payment API is set. The meta-data flags
   * default to false when absent.
   */
  private void readAppMetadata() {
    if (WelraroSingleton.INSTANCE.getPaymentApi() == null) {
      walletUnavailable = true;
    }

    ApplicationInfo appInfo = AndroidUtils.getApplicationInfo();
    if (appInfo != null && appInfo.metaData != null) {
      hideOffersItem = appInfo.metaData.getBoolean("ai.welraro.android.sdk.inbox.hide.offers.menu.item", false);
      hideBackItem = appInfo.metaData.getBoolean("ai.welraro.android.sdk.inbox.hide.back.menu.item", false);
    }
  }

  /**
   * Does nothing before the menu exists or when the offers item is hidden.
   */
  final void updateOffersCount() {
    if (!hideOffersItem && offersMenuItem != null) {
      ((TextView) offersMenuItem.getActionView().findViewById(IdRes.tv_offers_count)).setText(
          String.valueOf(WelraroLib.getTotalOffersCount()));
    }
  }

  /**
   * If a wallet exists and its information is available, shows "₹" plus the balance. If the wallet
   * exists but the service is down, shows "₹ --". In any other case with a wallet, the text is
   * left unchanged. If no wallet exists, the label is hidden.
   */
  void updateWalletBalance() {
    if (!walletUnavailable && walletMenuItem != null) {
      WelraroTextView walletBalanceTextView =
          (WelraroTextView) walletMenuItem.getActionView().findViewById(IdRes.tv_wallet_balance);

      if (WelraroLib.isWalletCreated()) {
        walletBalanceTextView.setVisibility(View.VISIBLE);
        if (WelraroLib.isWalletInformationAvailable()) {
          walletBalanceTextView.setText("₹" + WelraroLib.getWalletBalance());
        } else if (WelraroLib.isSmartWalletDown()) {
          walletBalanceTextView.setText("₹ --");
        }
      } else {
        walletBalanceTextView.setVisibility(View.GONE);
      }
    }
  }
}
