/*
 * Shows a diagnostic console in a WebView. The androidx fragment hands view creation to the nested
 * platform fragment's createView, which inflates the layout, turns on the swipe-refresh spinner
 * and requests console data. loadContent queues a ConsoleDataTask on the notification handler's
 * event dispatcher. Its callback turns the ConsoleData into HTML with buildHtml, then on the UI
 * thread loads it into the WebView and stops the spinner. Pulling to refresh repeats the same
 * request, and dates and locations that are absent render as empty strings.
 */
package com.calravik.retail.android;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calravik.retail.android.internal.console.ConsoleData;
import com.calravik.retail.android.internal.console.ConsoleFormatter;
import com.calravik.retail.android.internal.core.NotificationHandler;
import com.calravik.retail.android.internal.core.ConsoleDataTask;
import com.calravik.retail.android.internal.util.Optional;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The console fragment implementation.
 */
public final class ConsoleFragment extends androidx.fragment.app.Fragment {
    /**
     * A fixed US locale keeps month names in English whatever the device language:
     * hour:minute:second, abbreviated month, day, then year.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("HH:mm:ss MMM d yyyy", Locale.US);

    /**
     * Creates a new fragment, which shall be used by the app to manually add the console fragment
     * to their activities.
     */
    public static ConsoleFragment newInstance() {
        return new ConsoleFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The host activity serves as the context for services and for posting results back to the
        // UI thread.
        return NativeFragment.createView(inflater, container, getActivity());
    }

    /**
     * An internal fragment that is used to render the console.
     */
    public static final class NativeFragment extends android.app.Fragment {
        private static String buildHtml(ConsoleData consoleData) {
            // When info is empty, the message text is returned in place of the formatted console.
            if (consoleData.info.isEmpty()) {
                return consoleData.message.get();
            }

            String lastAppForegroundedAt = formatDate(consoleData.lastAppForegroundedAt);
            String lastInstalledAt = formatDate(consoleData.lastInstalledAt);
            String lastGeofenceUpdateAt = formatDate(consoleData.lastGeofenceUpdateAt);
            String lastSightingProcessingAt = formatDate(consoleData.lastSightingProcessingAt);
            String lastTriggerProcessingAt = formatDate(consoleData.lastTriggerProcessingAt);

            String lastLocation;
            if (consoleData.lastLocation.isEmpty()) {
                lastLocation = "";
            } else {
                // Rendered as latitude,longitude using Java's default double-to-string conversion.
                lastLocation = consoleData.lastLocation.get().getLatitude() + "," + consoleData.lastLocation.get().getLongitude();
            }

            String lastLocationAccuracy;
            if (consoleData.lastLocation.isEmpty()) {
                lastLocationAccuracy = "";
            } else {
                // Accuracy is rounded to whole metres, e.g. 12.6 becomes 13m and 12.4 becomes 12m.
                lastLocationAccuracy = Math.round(consoleData.lastLocation.get().accuracy) + "m";
            }

            // Arguments are positional, so their order must match the parameter order of
            // ConsoleFormatter.format.
            return ConsoleFormatter.format(
                    consoleData.info.get(),
                    lastAppForegroundedAt,
                    lastInstalledAt,
                    lastGeofenceUpdateAt,
                    lastLocation,
                    lastLocationAccuracy,
                    lastSightingProcessingAt,
                    lastTriggerProcessingAt);
        }

        private static String formatDate(Optional<Date> date) {
            if (date.isEmpty()) {
                return "";
            } else {
                return dateFormat.format(date.get());
            }
        }

        private static View createView(
                LayoutInflater inflater,
                ViewGroup container,
                Activity activity) {
            View result = inflater.inflate(R.layout.plot_console_fragment, container, false);

            final WebView webView = (WebView) result.findViewById(R.id.plot_console_web_view);

            final SwipeRefreshLayout swipeRefreshLayout =
                    (SwipeRefreshLayout) result.findViewById(R.id.swipe_refresh);

            // The refresh listener is registered before the first load, so each pull gesture
            // issues a fresh loadContent.
            registerRefreshListener(webView, activity, swipeRefreshLayout);
            // The spinner is shown up front; the first load's callback, or the disabled branch in
            // loadContent, turns it off.
            swipeRefreshLayout.setRefreshing(true);
            loadContent(webView, activity, swipeRefreshLayout);

            // A default WebViewClient keeps navigation inside this WebView rather than handing
            // links to another app.
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient());

            return result;
        }

        private static void loadContent(
                final WebView webView,
                final Activity activity,
                final SwipeRefreshLayout swipeRefreshLayout) {
            final NotificationHandler notificationHandler =
                    PlotServices.getInstance(activity).getNotificationHandler();

            final NotificationHandler.ResultCallback callback = new NotificationHandler.ResultCallback() {
                @Override
                public final void onConsoleData(final ConsoleData consoleData) {
                    // HTML is built on whichever thread delivers the callback; only the view
                    // updates are posted to the UI thread, where views must be touched.
                    final String html = buildHtml(consoleData);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // No base URL or history URL; the HTML string is loaded as UTF-8 text.
                            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            };

            // When the handler is disabled, nothing is queued and the callback never runs, so
            // the spinner is switched off here instead.
            if (notificationHandler.enabled) {
                notificationHandler.eventDispatcher.enqueue(new ConsoleDataTask(notificationHandler, callback));
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        public static NativeFragment newInstance() {
            return new NativeFragment();
        }

        /**
         * Each pull starts a new, independent request, so repeated pulls while enabled each
         * enqueue their own ConsoleDataTask.
         */
        public static void registerRefreshListener(
                final WebView webView,
                final Activity activity,
                final SwipeRefreshLayout swipeRefreshLayout) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    loadContent(webView, activity, swipeRefreshLayout);
                }
            });
        }

        @Override
        public final View onCreateView(
                LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState) {
            return createView(inflater, container, getActivity());
        }

        @Override
        public final void onResume() {
            super.onResume();
        }
    }
}
