/*
 * Shows the user's notification list, built by merging items the view model fetches with messages
 * read from the local push inbox, sorted together and optionally scrolled to one id passed in the
 * arguments. onCreateView loads the inbox messages once, then observes the view model's LiveData
 * so every emission redraws the merged list. Swiping an unread row left schedules a delayed delete
 * on a Timer; the adapter's undo callback cancels it, and otherwise the task moves to the main
 * thread and passes the item id to the view model's loadNotificationsPage. With no network the
 * fragment navigates to the offline destination instead of fetching.
 */
package com.tornetro.futurepay.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.moe.pushlibrary.models.PromotionalMessage;
import com.moengage.addon.inbox.InboxUtils;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.NotificationAdapter;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.MessageCallback;
import com.tornetro.futurepay.dto.NotificationItem;
import com.tornetro.futurepay.ui.view.homeactivity.HomeActivity;
import com.tornetro.futurepay.ui.viewmodel.NotificationsViewModel;
import com.tornetro.futurepay.util.AppLogger;
import com.tornetro.futurepay.util.LinkNavigator;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.UiHelper;
import com.squareup.okhttp.HttpUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationsFragment extends Fragment implements NotificationAdapter.NotificationActionListener, MessageCallback {

    private NotificationsViewModel viewModel;
    /**
     * Inbox messages read in onCreateView; showItems appends them to every fetched list, so they
     * must be loaded before the first emission.
     */
    private List<NotificationItem> items;
    private SwipeRefreshLayout refreshLayout;
    private NotificationAdapter adapter;
    private RecyclerView recyclerView;
    private NavController navController;
    /**
     * True from a swipe until the delete runs or is undone; it only decides whether undo logs a
     * tracking event.
     */
    private boolean swipeDeleting;
    private FlagCallback hostListener;
    /**
     * Replaced on every swipe, because a cancelled java.util.Timer rejects any new task.
     */
    private Timer timer;
    /**
     * The most recently scheduled delete, which onItemUndo cancels.
     */
    private PendingDeleteTask pendingDelete;
    /**
     * Id of the last swiped item, reported in the undo tracking event.
     */
    private int deletedId;
    /**
     * Notification id to highlight, parsed in onCreate; 0 means nothing is highlighted.
     */
    private int targetId;
    /**
     * Set by pull-to-refresh so onItemsLoaded knows to stop the spinner.
     */
    private boolean refreshing = false;
    private ProgressDialog progressDialog;

    /**
     * Rebuilds items from a new list, so a second call replaces the inbox entries rather than
     * duplicating them. Each inbox message becomes an item with its id cast to int, title, text,
     * campaign image, timestamp formatted as dd/MM/yyyy HH:mm:ss, coupon code, deep link and a
     * true flag.
     */
    private void loadInboxMessages() {
        List<PromotionalMessage> incomingMessages = InboxUtils.getInboxMessages(getContext());
        items = new ArrayList<>();
        for (PromotionalMessage promotionalMessage : incomingMessages) {
                NotificationItem notificationItem = new NotificationItem((int) promotionalMessage._id,
                        InboxUtils.getTitle(promotionalMessage.msg_details),
                        InboxUtils.getMessage(promotionalMessage.msg_details),
                        InboxUtils.getCampaignImageIfAny(promotionalMessage),
                        InboxUtils.getTimeStamp(promotionalMessage.msg_details, "dd/MM/yyyy HH:mm:ss"),
                        InboxUtils.getCouponCode(promotionalMessage.msg_details),
                        InboxUtils.getRedirectionDeepLinkIfAny(promotionalMessage), true);

                // The web URL comes from the message's intent extras under gcm_webUrl, separately
                // from the deep link taken above.
                String weburl = InboxUtils.getIntentExtras(promotionalMessage.msg_details.toString(), "gcm_webUrl");

                // Links that point to the app's own hosts are left to the deep link handling
                if (!TextUtils.isEmpty(weburl)) {
                    Uri uri = Uri.parse(weburl);
                    // A URL with no host is kept; a host equal to either name, ignoring case, is
                    // dropped, so a host written WALLET.EXAMPLE also leaves webUrl unset.
                    if (uri.getHost() == null || (!uri.getHost().equalsIgnoreCase("retail-app.example") && !uri.getHost().equalsIgnoreCase("wallet.example"))) {
                        notificationItem.webUrl = weburl;
                    }
                }
                items.add(notificationItem);

        }
    }


    /**
     * Copies fetchedItems before appending the inbox items, so the list held by the LiveData is
     * not changed, then sorts by NotificationItem's natural order. The highlighted position is
     * scrolled to only when it is not 0, so a target already at the top causes no scroll.
     */
    private void showItems(RecyclerView.LayoutManager manager, List<NotificationItem> fetchedItems) {
        List<NotificationItem> toShow = new ArrayList<>(fetchedItems);
        toShow.addAll(items);
        Collections.sort(toShow);
        adapter.setNotifications(toShow);
        if (targetId != 0) {
            adapter.highlightItemById(targetId);
            int highlightedPosition = adapter.getHighlightedPosition();
            if (highlightedPosition != 0) {
                manager.scrollToPosition(highlightedPosition);
            }
        }
    }

    /**
     * Only stops the pull-to-refresh spinner once data arrives after a refresh; the list itself is
     * drawn by the observer registered in onCreateView.
     */
    private void onItemsLoaded(List<NotificationItem> notificationItems) {
        if (refreshing) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Adds another observer on the same LiveData, then starts the fetch with this fragment as the
     * message and busy callback.
     */
    private void observeNotifications() {
        viewModel.getNotifications().observe(getViewLifecycleOwner(), this::onItemsLoaded);
        viewModel.fetchNotifications(this);
    }

    private void attachSwipeToDelete() {
        // Drag directions are 0 so rows can never be reordered; only left swipes are allowed.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT) {
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon box is a third of the row height: for a 90 px row, width is 30,
                    // giving a 30 by 30 box set 30 px in from the right edge and from the top and
                    // bottom.
                    float width = height / 3;
                    // Draw the trash icon in the area revealed by a left swipe
                    if (dX < 0) {
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.trash_notf);

                        Paint p = new Paint();
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon,null,icon_dest,p);
                    }

                }
                // The default drawing still runs after the icon so the row itself follows the
                // finger.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                // Tells the adapter which position was swiped before the rows are rebound below.
                adapter.setExpandedPosition(viewHolder.getAdapterPosition());

                swipeDeleting = true;
                // The id is read at the swiped position before the adapter is notified of any
                // change.
                int itemIdToDelete = adapter.notifications.get(viewHolder.getAdapterPosition()).getId();
                // The delete runs after a delay so that it can still be undone
                if (itemIdToDelete >= 0) {
                    MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_notification_item_delete_initiated_swipe", new PayloadBuilder().putAttrString("fp_notification_id", String.valueOf(itemIdToDelete)));

                    deletedId = itemIdToDelete;
                    // Cancelling the old timer also drops a delete still pending from an earlier
                    // swipe, so only the latest swiped item is deleted, 3000 ms after its swipe.
                    timer.cancel();
                    timer = new Timer();
                    pendingDelete = new PendingDeleteTask();
                    pendingDelete.setItemId(itemIdToDelete);
                    timer.schedule(pendingDelete, 3000);
                }

                // Rebinds every row, including the swiped one, after the adapter's expanded
                // position changed.
                adapter.notifyDataSetChanged();
            }
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Read items report no swipe directions, so they cannot be swiped at all.
                if(adapter.notifications.get(viewHolder.getAdapterPosition()).isRead()) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
    }

    /**
     * Timer task holding one item id. run fires on the Timer's background thread, so it only posts
     * runDelete to the main looper, where the view model and swipeDeleting are used.
     */
    private class PendingDeleteTask extends TimerTask {

        private int itemId;

        PendingDeleteTask() {
        }

        void setItemId(int itemId) {
            this.itemId = itemId;
        }

        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(this::runDelete);
        }

        private void runDelete() {
            // Passes the id to the view model with this fragment as callback, then clears
            // swipeDeleting so a later undo logs no event.
            viewModel.loadNotificationsPage(itemId, NotificationsFragment.this);
            swipeDeleting = false;
        }
    }


    /**
     * Offline, the navigation is posted rather than run inline and refreshing is not set, so no
     * spinner stop is expected.
     */
    private void refresh() {
        if (UiHelper.isNetworkConnected(getContext())) {
            refreshing = true;
            viewModel.fetchNotifications(this);
        } else {
            new Handler().post(this::navigateToOffline);
        }
    }

    private void navigateToOffline() {
        navController.navigate(R.id.dst_fragment_offline);
    }

    private void navigateToOfflineOnCreate() {
        navController.navigate(R.id.dst_fragment_offline);
    }

    /**
     * The logged id comes from deletedId, not from the argument. Cancelling both the task and the
     * timer stops the pending delete, and purge removes cancelled tasks from the timer's queue;
     * the next swipe creates a new Timer.
     */
    @Override
    public void onItemUndo(int itemId) {
        if(swipeDeleting) {
            MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_notification_Item_delete_undo_initiated_click", new PayloadBuilder().putAttrString("fp_notification_id", String.valueOf(deletedId)));
        }
        pendingDelete.cancel();
        timer.cancel();
        timer.purge();
        swipeDeleting = false;
    }

    /**
     * Opens one target in priority order: web URL, then deep link, then the item's intent; an item
     * with none of them does nothing. A URL containing partner_code anywhere is parsed with
     * OkHttp's HttpUrl, so a query ?partner_code=AB passes AB to openPwa; if parsing returns null
     * nothing opens.
     */
    @Override
    public void onItemClick(NotificationItem notificationItem) {
        if (!TextUtils.isEmpty(notificationItem.webUrl)) {
            if (notificationItem.webUrl.contains("partner_code")) {
                HttpUrl parse = HttpUrl.parse(notificationItem.webUrl);
                if (parse != null) {
                    String partnerCode = parse.queryParameter("partner_code");
                    LinkNavigator.openPwa(getActivity(), notificationItem.webUrl, partnerCode, notificationItem.label);
                }
            } else {
                LinkNavigator.openPwa(getActivity(), notificationItem.webUrl, notificationItem.label, String.valueOf(notificationItem.getId()));
            }
        } else if (notificationItem.deepLinkUri != null && !TextUtils.isEmpty(notificationItem.deepLinkUri.toString())) {
            UiHelper.navigateHomeWithUri((AppCompatActivity) getActivity(), notificationItem.deepLinkUri);
        } else if (notificationItem.getIntent() != null) {
            Intent intent = notificationItem.getIntent();
            // The intent is redirected to HomeActivity whatever component it named before.
            intent.setClass(getContext(), HomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void showMessage(String s) {
        if (getView() != null) {
            Snackbar.make(getView(), s, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void setBusy(boolean b) {
        if (b) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that are not a FlagCallback leave hostListener null, which onResume checks.
        if (context instanceof FlagCallback) {
            hostListener = (FlagCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unparsable notification_id leaves targetId at 0: a value of "42" highlights
        // id 42, while "abc" is only logged.
        if (getArguments() != null && getArguments().containsKey("notification_id")) {
            String notificationIdString = getArguments().getString("notification_id");
            try {
                targetId = Integer.parseInt(notificationIdString);
            } catch (Exception e) {
                AppLogger.logInfo("###", e.toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        progressDialog = UiHelper.createProgressDialog(getContext());
        // Scoped to the activity, so the view model and its LiveData outlive this fragment's view.
        viewModel = ViewModelProviders.of(getActivity()).get(NotificationsViewModel.class);
        refreshLayout = view.findViewById(R.id.notifications_refresh);
        recyclerView = view.findViewById(R.id.rv_notifications_fragment_notifications);
        navController = NavHostFragment.findNavController(this);

        // Starts empty; showItems fills it on each emission.
        adapter = new NotificationAdapter(getContext(), new ArrayList<NotificationItem>(), this);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_notifications_page_initiated_click");

        // items must exist before the first emission reaches showItems, and the timer and task
        // before any swipe or undo uses them.
        attachSwipeToDelete();
        loadInboxMessages();
        pendingDelete = new PendingDeleteTask();
        timer = new Timer();
        // Registered whether or not there is a network, so a value the activity-scoped LiveData
        // already holds is still drawn.
        viewModel.getNotifications().observe(getViewLifecycleOwner(), fetchedItems -> showItems(manager, fetchedItems));
        if (UiHelper.isNetworkConnected(getContext())) {
            observeNotifications();
        } else {
            new Handler().post(this::navigateToOfflineOnCreate);
        }
        refreshLayout.setOnRefreshListener(this::refresh);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The next onCreateView makes a new Timer.
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending swipe delete when the fragment leaves its host.
        onItemUndo(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume calls setLoading(true) on the host; in PMTransactionsHistoryActivity that
        // shows the app bar.
        if (hostListener != null) hostListener.setLoading(true);
    }
}
