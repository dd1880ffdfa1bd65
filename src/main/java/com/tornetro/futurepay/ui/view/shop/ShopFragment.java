/*
 * Shows a scrolling list of shop widgets, opens the link behind a tapped widget or sub-widget, and
 * reports clicks, impressions and scroll exposure as analytics events. Each resume asks
 * ShopViewModel for a widget response. onWidgetsLoaded sorts that response, appends a locator
 * entry when the last widget's type rank is not 5, hands the list to ShopWidgetAdapter, arms a
 * delayed refresh and asks the view model for the plain widget list, which updateOffers applies in
 * nearly the same way. The view model's enabled flag then either reloads at once or rearms the
 * timer. Every click and impression handler indexes the adapter's widgets list by position.
 */
package com.tornetro.futurepay.ui.view.shop;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.moe.pushlibrary.PayloadBuilder;
import com.tornetro.futurepay.FPApplication;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.adapter.ShopWidgetAdapter;
import com.tornetro.futurepay.callback.FlagCallback;
import com.tornetro.futurepay.callback.ProgressCallback;
import com.tornetro.futurepay.callback.UriCallback;
import com.tornetro.futurepay.customes.FPLoadingFragment;
import com.tornetro.futurepay.db.AppDatabase;
import com.tornetro.futurepay.db.ViewModelDbFactory;
import com.tornetro.futurepay.dto.GetShopWidgetResponse;
import com.tornetro.futurepay.dto.ShopSubWidget;
import com.tornetro.futurepay.dto.ShopWidget;
import com.tornetro.futurepay.rpc.PaybackTask;
import com.tornetro.futurepay.ui.viewmodel.ShopViewModel;
import com.tornetro.futurepay.util.CryptoUtils;
import com.tornetro.futurepay.util.CustomerPrefs;
import com.tornetro.futurepay.util.LinkNavigator;
import com.tornetro.futurepay.util.MoEngageTracker;
import com.tornetro.futurepay.util.TokenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import fpauth.gettoken.GetTokenProto;

/**
 * Extends FPLoadingFragment, which provides setBusy and the showMessage hook overridden below.
 */
public class ShopFragment extends FPLoadingFragment {
    private ShopWidgetAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Widgets already sent as scroll events; contains() compares with ShopWidget's equals, so each
     * widget is sent at most once while this view exists.
     */
    private List<ShopWidget> scrollImpressions;
    /**
     * Widgets already sent as on-screen impressions, kept apart from scrollImpressions so one
     * widget can produce both events.
     */
    private List<ShopWidget> impressions;

    private ProgressCallback toolbarController;

    private ShopViewModel viewModel;
    private UriCallback deepLinkHandler;
    /**
     * Last refresh interval in seconds taken from a widget response; it is reused when the enabled
     * flag turns false.
     */
    private int refreshSeconds;
    /**
     * Holds the response's last-updated nonce, not user text; checkBannerUpdate receives it on
     * each timer tick.
     */
    private String searchQuery = "";
    private FlagCallback navBarController;
    private NavController navController;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private Handler handler = new Handler();
    /**
     * scheduleRefresh posts this runnable and onPause removes it; it reads searchQuery when it
     * fires, not when it is posted.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            viewModel.checkBannerUpdate(searchQuery);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProgressCallback) {
            toolbarController = (ProgressCallback) context;
        }
        if (context instanceof FlagCallback) {
            navBarController = (FlagCallback) context;
        }
        if (context instanceof UriCallback) {
            deepLinkHandler = (UriCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shop, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_shop_offers_fragment_shop);
        navController = NavHostFragment.findNavController(this);
        // The view model is scoped to this fragment and built with the app database; observers use
        // the view lifecycle owner, so they stop when the view is destroyed.
        viewModel = ViewModelProviders.of(this, new ViewModelDbFactory(getActivity().getApplication(), AppDatabase
                .getInstance(getContext()))).get(ShopViewModel.class);

        // New lists for each view, so impressions are reported again after the view is recreated.
        impressions = new ArrayList<>();
        scrollImpressions = new ArrayList<>();
        // Two streams arrive here: the full response with status and refresh timing, and a plain
        // widget list that onWidgetsLoaded requests afterwards.
        viewModel.getShopWidgetResponse().observe(getViewLifecycleOwner(), this::onWidgetsLoaded);
        viewModel.getShopWidgets().observe(getViewLifecycleOwner(), this::updateOffers);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty; onWidgetsLoaded and updateOffers replace its widgets.
        adapter = new ShopWidgetAdapter(new ArrayList<>(), getContext());
        recyclerView.setAdapter(adapter);
        adapter.setShopListener(new ShopWidgetAdapter.OnShopClickListener() {
            @Override
            public void onViewMore(int pos) {
                ShopWidget widget = adapter.widgets.get(pos);
                // A button link has no sub-widget, so it passes sub id 0 and is never external.
                openWidgetLink(widget.buttonCategoryType, widget.buttonCategoryLink, widget
                        .buttonText, widget.channelType, widget.widgetId, 0, false);

                // Positions are sent 1-based: a tap on the widget at index 2 is reported as
                // position 3.
                PayloadBuilder builder = new PayloadBuilder()
                        .putAttrInt("mainWidgetID", widget.widgetId)
                        .putAttrString("mainWidgetType", widget.widgetType)
                        .putAttrString("mainWidgetName", widget.widgetName)
                        .putAttrInt("mainWidgetPosition", pos + 1)
                        .putAttrString("mainWidgetButton", widget.buttonText);
                MoEngageTracker.trackEvent(FPApplication.getInstance(),
                        "fp_shop_widget_click", builder
                );
            }

            @Override
            public void onShopClick(ShopSubWidget subWidget, int widgetPos, int subPos) {
                // The parent widget is looked up by position for its id and analytics fields,
                // while the sub-widget supplies the link type, link, title and external flag.
                ShopWidget widget = adapter.widgets.get(widgetPos);
                openWidgetLink(subWidget.categorySubtype, subWidget.categorySubtypeLink,
                        subWidget.subWidgetName, subWidget.channelType, widget.widgetId,
                        subWidget.subWidgetId, subWidget.isExternal()
                );

                PayloadBuilder builder = new PayloadBuilder()
                        .putAttrInt("mainWidgetID", widget.widgetId)
                        .putAttrString("mainWidgetType", widget.widgetType)
                        .putAttrString("mainWidgetName", widget.widgetName)
                        .putAttrInt("mainWidgetPosition", widgetPos + 1)
                        .putAttrInt("subWidgetID", subWidget.subWidgetId)
                        .putAttrString("subWidgetName", subWidget.subWidgetName)
                        .putAttrInt("subWidgetPosition", subPos + 1)
                        .putAttrString("Tags", subWidget.tags);
                MoEngageTracker.trackEvent(FPApplication.getInstance(),
                        "fp_shop_widget_click", builder
                );
            }
        });
        // The adapter's locator row navigates through openStoreLocator.
        adapter.setLocateStoreListener(this::openStoreLocator);
        // Remembers the visible range when a drag starts and reports the widgets passed once scrolling settles
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Latest vertical delta from onScrolled; a positive value means the list moved toward
            // its end. It is read only when scrolling goes idle.
            int dy;
            // -1 means no drag range has been recorded; trackScrollImpressions returns at once on
            // -1.
            int dragFirst = -1, dragLast = -1;
            int idleFirst = -1, idleLast = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // A new drag stores the starting visible range and clears the previous idle range.
                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dragFirst = first;
                    dragLast = last;
                    idleFirst = idleLast = -1;
                } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    idleFirst = first;
                    idleLast = last;
                    // Forward scrolls cover the span from the first row seen at drag start to the
                    // last row now visible; backward scrolls cover the first row now visible to
                    // the last row seen at drag start. For example, a drag at 2..4 that settles at
                    // 6..8 with dy > 0 gives 2..8.
                    int start = dy > 0 ? dragFirst : idleFirst;
                    int end = dy > 0 ? idleLast : dragLast;
                    trackScrollImpressions(dy > 0, start, end);
                    // Separately reports the rows that are visible now, including partly visible
                    // ones.
                    trackImpressions(first, last);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the last delta is kept, so a fling takes the direction of its final step.
                this.dy = dy;
            }
        });

        // true reloads the widgets; false rearms the timer with the stored nonce and interval.
        viewModel.getEnabled().observe(getViewLifecycleOwner(), this::onRefreshRequested);
        return rootView;
    }

    @Override
    public void showMessage(String message) {
        showSnackbar(message);
    }

    public void showSnackbar(String message) {
        // Nothing is shown when the view is gone or the message is null or empty.
        if (getView() != null) {
            if (!TextUtils.isEmpty(message))
                Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload that succeeds also rearms the refresh timer through onWidgetsLoaded.
        loadWidgets();
        updateBars();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume reloads the widgets, which times the refresh again.
        handler.removeCallbacks(refreshRunnable);
    }



    /**
     * Walks begin..end inclusive and returns at the first index at or past the adapter's item
     * count. Only widgets of type rank 5 that are not yet in impressions are reported, with a
     * 1-based position.
     */
    private void trackImpressions(int begin, int end) {
        int len = adapter.getItemCount();
        for (int x = begin; x <= end; x++) {
            if (x >= len) return;
            ShopWidget widget = adapter.widgets.get(x);
            if (widget.getTypeRank() == 5 && !impressions.contains(widget)) {
                PayloadBuilder builder = new PayloadBuilder()
                        .putAttrInt("mainWidgetID", widget.widgetId)
                        .putAttrString("mainWidgetName", widget.widgetName)
                        .putAttrInt("mainWidgetPosition", x + 1);
                MoEngageTracker.trackEvent(getContext(), "fp_shop_widget_impressions", builder);
                impressions.add(widget);
            }
        }
    }

    private void onWidgetsLoaded(GetShopWidgetResponse response) {
        // A failed response leaves the current list and timer as they are.
        if (response.getStatus().equalsIgnoreCase("failed"))
            return;
        List<ShopWidget> widgets = response.getShopWidgets();
        // Sorts in place by ShopWidget's natural order before checking which entry is last.
        Collections.sort(widgets);
        // An empty response also gets the locator entry, so after a successful load the adapter
        // has at least one row.
        if (widgets.isEmpty() || widgets.get(widgets.size() - 1).getTypeRank() != 5) {
            widgets.add(new ShopWidget("LOCATOR;"));
        }
        adapter.setWidgets(widgets);
        // Stores the nonce and interval, then posts the refresh; an interval of zero or less posts
        // nothing.
        scheduleRefresh(response.getLastUpdatedNonce(), response.getUpdateIntervalSec());
        // Then requests the widget list, which arrives in updateOffers.
        viewModel.loadShopWidgets();
    }

    private void openJsonAction(GetTokenProto.GetTokenResponse response) {
        // Only stores the returned token; a JSON failure is printed and otherwise ignored.
        try {
            TokenHelper.saveToken(getActivity(), response.getToken());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void onRefreshRequested(Boolean isVisible) {
        if (isVisible) {
            loadWidgets();
        } else {
            scheduleRefresh(searchQuery, refreshSeconds);
        }
    }

    private void scheduleRefresh(String searchQuery, int refreshTimeSeconds) {
        this.searchQuery = searchQuery;
        this.refreshSeconds = refreshTimeSeconds;
        // Converts seconds to milliseconds, for example 30 to 30000.
        long millis = refreshTimeSeconds * 1000;
        if (millis > 0) {
            handler.postDelayed(refreshRunnable, millis);
        }
    }

    /**
     * Stores the token under customer_details, then opens the link in the browser with enc,
     * verify_token and a fixed source parameter added. These are joined with '&', so the link must
     * already carry a query. The encrypted id and the token are escaped with Uri.encode.
     */
    private void launchVerifiedUrl(String url, String eb, GetTokenProto.GetTokenResponse response) {
        CustomerPrefs.putString(getContext(), "customer_details", "jwt_token", response.getToken());
        LinkNavigator.openInBrowser(url +
                "&enc=" + Uri.encode(eb, "UTF-8") +
                "&verify_token=" + Uri.encode(response.getToken(), "UTF-8") +
                "&source=futurepay", getContext());
        setBusy(true);
    }

    private void openWidgetLink(String type, String link, String title, String posId, int widgetId,
                                int subId, boolean isExternal) {
        // A null type makes the String switch throw NullPointerException.
        switch (type) {
            case "pwa":
                // For an external PWA, encrypts the account id and lets PaybackTask fetch a token
                // for this customer and channel; the link opens only in the task's callback.
                if (isExternal) {
                    String encrypt = CryptoUtils.encryptWithDefaultKeys(CustomerPrefs.getFpAccountId(getContext()));
                    new PaybackTask(this,
                            response -> launchVerifiedUrl(link, encrypt, response),
                            posId,
                            CustomerPrefs.getCustomerId(getContext()),
                            CustomerPrefs.getCustomerToken(getContext()),
                            encrypt)
                            .execute();
                } else {
                    LinkNavigator.openPwa(getActivity(), link, posId, title);
                }
                break;
            case "deeplink":
                // Hands the parsed link to the host's UriCallback.
                deepLinkHandler.onUriResult(Uri.parse(link));
                break;
            case "weblink":
                if (isExternal) {
                    LinkNavigator.openInBrowser(link, getContext());
                } else {
                    LinkNavigator.openWebPage(getActivity(), link, title);
                }
                break;
            case "FISDOM":
                // Fetches a token through the view model and only stores it; no page is opened
                // here.
                viewModel.fetchData(this, this::openJsonAction, "FISDOM");
                break;

            // Any other type opens an in-app page built from the string resource with the widget
            // id, the sub id (0 for button links) and the link.
            default:
                LinkNavigator.openWebPage(getActivity(),
                        getString(R.string.shop_widget_link_zz_zz, String.valueOf(widgetId),
                                String.valueOf(subId), link), title);
                break;
        }
    }

    private void updateOffers(List<ShopWidget> widgets) {
        // An empty list is ignored, whereas onWidgetsLoaded shows the locator entry alone.
        if (widgets.size() > 0) {
            Collections.sort(widgets);
            if (widgets.get(widgets.size() - 1).getTypeRank() != 5) {
                widgets.add(new ShopWidget("LOCATOR;"));
            }
            adapter.setWidgets(widgets);
        }
    }

    private void updateBars() {
        // Each resume sets the nav bar state and shows toolbar progress, but only for controllers
        // the host provides.
        if (navBarController != null) {
            navBarController.setLoading(true);
            navBarController.setBackVisible(false);
            navBarController.setEnabled(true);
            navBarController.setSelected(true);
        }
        if (toolbarController != null) {
            toolbarController.setProgressVisible(true);
        }
    }

    /**
     * Returns on -1 (no drag recorded), on a missing or empty list, or on an index past the end.
     * The scroll type is "up" when dy was positive.
     */
    private void trackScrollImpressions(boolean isForward, int begin, int end) {
        for (int x = begin; x <=end; x++) {
            List<ShopWidget> widgets = adapter.widgets;
            if (x == -1 || widgets == null || widgets.size() == 0) return;
            if (x >= widgets.size()) return;
            ShopWidget widget = widgets.get(x);
            if (widget.getTypeRank() == 5 && !scrollImpressions.contains(widget)) {
                PayloadBuilder builder = new PayloadBuilder()
                        .putAttrInt("mainWidgetID", widget.widgetId)
                        .putAttrString("fp_scroll_type", isForward ? "up" : "down")
                        .putAttrString("mainWidgetName", widget.widgetName)
                        .putAttrInt("mainWidgetPosition", x + 1);
                MoEngageTracker.trackEvent(getContext(), "fp_shop_widget_scroll", builder);
                scrollImpressions.add(widget);
            }
        }
    }

    private void loadWidgets() {
        // The result arrives through the response LiveData observed in onCreateView.
        viewModel.loadShopWidgetResponse(this);
    }

    private void openStoreLocator() {
        // Logs the click before navigating to the store locator destination.
        MoEngageTracker.trackEvent(FPApplication.getInstance(), "fp_shop_store_locator_initiated_click");
        navController.navigate(R.id.dst_store_locator_fragment);
    }
}
