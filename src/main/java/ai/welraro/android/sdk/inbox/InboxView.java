/*
 * A FrameLayout that shows the inbox list of banners and channels and keeps it current.
 * onFinishInflate inflates the RecyclerView, starts a sync and fetches the offers count if it is
 * not cached. The host must call onResume and onPause in pairs. These add and remove the chat
 * listener, the local banner-sync and queuing receivers, and a context receiver for connectivity.
 * Chat events and banner broadcasts all lead to updateInboxItemsWrapper. An optional
 * OnItemClickListener can consume banner and channel clicks before the default handling.
 */
package ai.welraro.android.sdk.inbox;

import ai.welraro.android.sdk.AnalyticsManager;
import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.WelraroSingleton;
import ai.welraro.android.sdk.IdRes;
import ai.welraro.android.sdk.LayoutIds;
import ai.welraro.android.sdk.NetworkChangeReceiver;
import ai.welraro.android.sdk.Router;
import ai.welraro.android.sdk.StyleableRes;
import ai.welraro.android.sdk.banner.BannerClickHandler;
import ai.welraro.android.sdk.data.api.WelraroApiService;
import ai.welraro.android.sdk.data.api.model.banner.BannerItem;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.Form;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.messaging.ChatEventListener;
import ai.welraro.android.sdk.messaging.ChatNotificationHelper;
import ai.welraro.android.sdk.mqtt.WelraroMqttClient;
import ai.welraro.android.sdk.sync.SyncManager;
import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.common.StringUtils2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

@Keep public final class InboxView extends FrameLayout
    implements InboxAdapter.InboxItemListener, ChatEventListener {
  private static final String EVENT_HOME_SCREEN_ACTIVITY = "Home_Screen_Activity";

  /**
   * Registered in onResume only while the stored queuing status is on.
   */
  private final BroadcastReceiver queuingReceiver = new QueuingReceiver(this);
  BannerClickHandler bannerItemClickListener;
  RecyclerView rv_bannerAndChannelsList;
  Button btn_queuingTryAgain;
  ProgressBar pb_queuingRetry;
  /**
   * Non-null only while the queuing dialog is shown. onPause and onResume dismiss it and clear it.
   */
  AlertDialog dialog_queuing;
  private OnItemClickListener onItemClickListener;
  private BannerSyncReceiver bannerSyncReceiver;
  private NetworkChangeReceiver networkChangeReceiver;

  public InboxView(Context context) {
    this(context, null);
  }

  public InboxView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InboxView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // In the layout editor, returns before creating receivers or touching SDK state.
    if (isInEditMode()) {
      return;
    }

    // The attributes are obtained and recycled without reading any value.
    TypedArray baseStyle = context.obtainStyledAttributes(attrs, StyleableRes.InboxView);
    baseStyle.recycle();

    bannerSyncReceiver = new BannerSyncReceiver();
    bannerItemClickListener = new BannerClickHandler(getContext().getString(WelraroResources.welraro_analytics_screen_name_inbox));
    networkChangeReceiver = new NetworkChangeReceiver();
    AnalyticsManager.enableCleverTapForSdk();
  }

  @Override public void onAutoOpenMessageReceived(Chat chat, Form form) {

  }

  /**
   * A listener that returns true consumes the click; otherwise the default handler runs. That
   * handler needs the view's context to be an Activity, because of the cast.
   */
  @Override public void onBannerClick(BannerItem data, String intentActionName) {
    fireItemClickAnalytics("Banner");
    boolean passThrough = true;

    if (onItemClickListener != null) {
      passThrough = !onItemClickListener.onBannerClick(data);
    }

    if (passThrough) {
      bannerItemClickListener.handleBannerClick((Activity) getContext(), data, intentActionName);
    }
  }

  @Override public void onChatsDeletedForPosition(int position) {
    updateInboxItemsWrapper();
  }

  @Override public void onDelete(Chat chat) {
    updateInboxItemsWrapper();
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) {
      return;
    }
    // Inflates the inbox layout directly into this view and keeps its list.
    rv_bannerAndChannelsList = (RecyclerView) LayoutInflater.from(getContext())
        .inflate(LayoutIds.inbox_view, this, true)
        .findViewById(IdRes.messageHistoryListView);
    rv_bannerAndChannelsList.setLayoutManager(new LinearLayoutManager(getContext()));

    SyncManager.sync(new InboxSyncCallback(this), null);
    WelraroSingleton.INSTANCE.setInboxInitialized(EVENT_HOME_SCREEN_ACTIVITY);
    getTotalOffersCount();
  }

  /**
   * Here too, a listener returning true stops the default launch. businessId and position only
   * reach the listener or go unused.
   */
  @Override public void onItemClick(String formId, String formSource, int businessId, int position) {
    fireItemClickAnalytics("Channel");
    if (onItemClickListener != null) {
      if (!onItemClickListener.onItemClick(formId, position)) {
        handleItemClick(formId, formSource);
      }
      return;
    }
    handleItemClick(formId, formSource);
  }

  @Override public void onMessageIdChanged(long unused, Chat chat) {
  }

  @Override public void onMessageReceived(Chat chat) {
    updateInboxItemsWrapper();
  }

  @Override public void onMessageSendingFailed(Chat chat) {
    updateInboxItemsWrapper();
  }

  @Override public void onMessageSendingStarted(Chat chat) {
    updateInboxItemsWrapper();
  }

  @Override public void onMessageSent(Chat chat) {
    updateInboxItemsWrapper();
  }

  @Override public void onRetry(Chat pendingMessage) {
  }

  @Override public void onTypingStatusChanged(int businessId, boolean isTyping) {
  }

  /**
   * Must follow onResume: the connectivity receiver is unregistered unconditionally, and
   * Context.unregisterReceiver throws if it was not registered.
   */
  public void onPause() {
    ChatNotificationHelper.removeListener(this);
    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
    broadcastManager.unregisterReceiver(bannerSyncReceiver);
    broadcastManager.unregisterReceiver(queuingReceiver);
    if (dialog_queuing != null) {
      dialog_queuing.dismiss();
      dialog_queuing = null;
    }

    getContext().unregisterReceiver(networkChangeReceiver);
  }

  public void onResume() {
    String mqttUrl = PrefUtils.getMqttUrl(getContext());
    WelraroMqttClient client = WelraroMqttClient.getInstance(getContext());
    // Connects only when an MQTT URL is stored and the client is not already connected.
    if (StringUtils2.notNullNonEmpty(mqttUrl) && !client.isConnected()) {
      client.connect(PrefUtils.getUsername(getContext()));
    }

    // Drops any leftover dialog before deciding what to show again.
    if (dialog_queuing != null) {
      dialog_queuing.dismiss();
      dialog_queuing = null;
    }

    final Context context = getContext();
    final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
    // While queuing is on, listens for the queuing-off broadcast and blocks the inbox with a
    // dialog. Otherwise it offers the wallet dialog once smart wallet is enabled, no wallet exists
    // and the creation-failed dialog has not been shown.
    if (PrefUtils.getLastQueueingStatus(context)) {
      IntentFilter intentFilter = new IntentFilter("intent_filter_action_queuing_off");
      broadcastManager.registerReceiver(queuingReceiver, intentFilter);
      if (dialog_queuing == null) {
        showQueuingDialog();
      }
    } else {
      final boolean isSmartWallet = PrefUtils.isSmartWalletEnabledForClient(context)
          && !PrefUtils.isWalletCreated(context)
          && !PrefUtils.hasWalletCreationFailedDialogShown(context);
      if (isSmartWallet) {
        WalletDialogHelper.show(context);
      }
    }

    // The first resume loads through InboxLoadCallback; later resumes refresh through the update
    // path.
    if (rv_bannerAndChannelsList.getAdapter() == null) {
      InboxUpdater.updateInboxItems(true, context, new InboxLoadCallback(this));
    } else {
      updateInboxItemsWrapper();
    }

    ChatNotificationHelper.addListener(this);
    // Marks no business as open in messaging while the inbox is showing.
    WelraroSingleton.INSTANCE.setCurrentBusinessInMessaging(null);

    IntentFilter intentFilter = new IntentFilter("co.welraro.banners.available");
    broadcastManager.registerReceiver(bannerSyncReceiver, intentFilter);

    IntentFilter networkChangeIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    getContext().registerReceiver(networkChangeReceiver, networkChangeIntentFilter);
  }

  public void scrollListToPosition(int position) {
    rv_bannerAndChannelsList.scrollToPosition(position);
  }

  /**
   * Sets the OnItemClickListener for the view.
   *
   * @param listener OnItemClickListener
   */
  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  @Keep public interface OnItemClickListener {
    /**
     * Notifies the listener when the Banner is clicked.
     * If this method returns true, the SDK will not forward the banner click action further,
     * else it will perform the default actions on banner click.
     *
     * @param data BannerItem associated with the clicked banner
     * @return boolean
     */
    boolean onBannerClick(BannerItem data);

    /**
     * Notifies the listener when a channel is clicked.
     * <p>
     * If this method returns true, the SDK will not forward the channel click action further,
     * else it will perform the default actions on channel click.
     *
     * @param formId   id of the clicked channel
     * @param position position of item
     * @return boolean
     */
    boolean onItemClick(String formId, int position);
  }

  /**
   * Passing true shows the retry button and hides the spinner, and false does the reverse. Both
   * views exist only after showQueuingDialog has run.
   */
  void showQueuingRetryButtonUI(boolean show) {
    btn_queuingTryAgain.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    pb_queuingRetry.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
  }

  private void fireItemClickAnalytics(String value) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("User_Taps", value);
    AnalyticsManager.sendEvent(EVENT_HOME_SCREEN_ACTIVITY, params);
  }

  private void getTotalOffersCount() {
    // A cached count of -1 means unknown, so only then are offers requested. OffersCountCallback
    // handles the reply.
    if (WelraroCache.INSTANCE.getTotalOfferCount(getContext()) == -1) {
      ApiServiceFactory.create(WelraroApiService.class)
          .getOffers(0, 1, WelraroApiService.offersCity())
          .enqueue(new OffersCountCallback(this));
    }
  }

  private void handleItemClick(String itemId, String itemTitle) {
    // Only the item id is used, and the launch is tagged with the "Inbox" source.
    Router.launchChannel(getContext(), itemId, "Inbox");
  }

  private void showQueuingDialog() {
    View queuingView = LayoutInflater.from(getContext()).inflate(LayoutIds.view_queuing_on, null);
    TextView emojiKing = (TextView) queuingView.findViewById(IdRes.emoji_crown);
    btn_queuingTryAgain = (Button) queuingView.findViewById(IdRes.button_retry);
    pb_queuingRetry = (ProgressBar) queuingView.findViewById(IdRes.progressbar);
    dialog_queuing = new AlertDialog.Builder(getContext()).setView(queuingView).create();
    // Back and outside taps cannot close the dialog. The next onPause dismisses it.
    dialog_queuing.setCanceledOnTouchOutside(false);
    dialog_queuing.setCancelable(false);

    btn_queuingTryAgain.setOnClickListener(new QueuingRetryClickListener(this));
    emojiKing.setText("\ud83d\udc51");
    dialog_queuing.show();
  }

  private void updateInboxItemsWrapper() {
    InboxUpdater.updateInboxItems(true, getContext(), new InboxUpdateCallback(this));
  }

  /**
   * Ignores banner broadcasts until the first load has set an adapter.
   */
  private class BannerSyncReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      if (rv_bannerAndChannelsList.getAdapter() != null) {
        updateInboxItemsWrapper();
      } else {
        return;
      }
    }
  }
}
