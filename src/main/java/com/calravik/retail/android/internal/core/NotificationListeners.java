package com.calravik.retail.android.internal.core;

import com.calravik.retail.android.internal.model.LocationResult;
import com.calravik.retail.android.internal.model.NotificationItem;

import java.util.List;

/**
 * Provides a listener for notification results that does nothing.
 */
public final class NotificationListeners {
    /**
     * One shared instance serves every caller. It discards all items, and its shouldStop() always
     * returns false, so a search is never cut short.
     */
    private static NotificationListener noOpListener = new NotificationListener() {
        @Override
        public void onNotifications(List<NotificationItem> items, LocationResult locationResult) {
            // Do nothing
        }

        @Override
        public boolean shouldStop() {
            return false;
        }
    };

    public static NotificationListener getNoOpListener() {
        return noOpListener;
    }

    /**
     * Implementations are polled through shouldStop() so they can end a search early.
     */
    public interface NotificationListener {
        /**
         * Called if there are notifications.
         */
        void onNotifications(List<NotificationItem> items, LocationResult locationResult);

        /**
         * Check for early stopping condition
         */
        boolean shouldStop();
    }
}
