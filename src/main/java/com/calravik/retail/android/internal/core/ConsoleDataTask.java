/*
 * Builds the debug console snapshot and hands it to the result callback. With no pending events it
 * reports the first reason, in a fixed order, why none exist; otherwise it stamps each event with
 * the date its notification was sent and passes the list on. Both cases also carry the app id,
 * per-type match counts and the last update and sync times, read from NotificationHandler's
 * package-private stores.
 */
package com.calravik.retail.android.internal.core;

import com.calravik.retail.android.SentNotification;
import com.calravik.retail.android.internal.console.ConsoleData;
import com.calravik.retail.android.internal.model.MatchType;
import com.calravik.retail.android.internal.model.NotificationEvent;
import com.calravik.retail.android.internal.model.NotificationReason;
import com.calravik.retail.android.internal.util.LogLevel;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

import java.util.Date;
import java.util.List;

public final class ConsoleDataTask implements SimpleCallback {
    final NotificationHandler notificationHandler;
    final NotificationHandler.ResultCallback callback;

    public ConsoleDataTask(NotificationHandler notificationHandler, NotificationHandler.ResultCallback callback) {
        this.notificationHandler = notificationHandler;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        ConsoleData consoleData;

        // An absent result, not an empty list, is what selects the error branch.
        Optional<List<NotificationEvent>> pendingNotifications = notificationHandler.eventStore.getPendingEvents();
        if (pendingNotifications.isAbsent()) {
            String error;

            // An unknown debug-mode flag counts as on, while unknown permission and location flags
            // count as false, so missing state falls through to a more specific reason.
            boolean geofencingActive = notificationHandler.stateStore.isDebugMode().orElse(true);
            if (!geofencingActive) {
                error = NotificationReason.DEBUG_MODE_OFF.value;
            } else if (notificationHandler.stateStore.getPublicToken().isAbsent()) {
                error = NotificationReason.PUBLIC_TOKEN_NOT_SET.value;
            } else if (!notificationHandler.stateStore.hasLocationPermission().orElse(false)) {
                error = NotificationReason.NO_LOCATION_PERMISSION.value;
            } else if (!notificationHandler.stateStore.isLocationDetermined().orElse(false)) {
                error = NotificationReason.NO_LOCATION_DETERMINED.value;
            } else {
                // Every earlier check passed, so the reason left is that notifications have not
                // been loaded yet.
                error = NotificationReason.NOTIFICATIONS_NOT_LOADED_YET.value;
            }

            consoleData = new ConsoleData(error,
                    notificationHandler.stateStore.getAppId(),
                    notificationHandler.stateStore.getCount(MatchType.GEOFENCE),
                    notificationHandler.stateStore.getCount(MatchType.BEACON),
                    notificationHandler.stateStore.getCount(MatchType.EXTERNAL),
                    notificationHandler.stateStore.getLastUpdate(),
                    notificationHandler.stateStore.getLastSync());

        } else {
            List<NotificationEvent> notifications = pendingNotifications.get();
            // Each event is changed in place, so the list passed to ConsoleData carries the sent
            // dates.
            for (NotificationEvent nEvt : notifications) {
                String notId = nEvt.messageId;
                String cmpId = nEvt.campaignId;
                Optional<SentNotification> sentNotification = notificationHandler.notificationStore.findSentNotification(notId, cmpId);
                // Events are matched to sent notifications by message id and campaign id together.
                Optional<Date> dateSent = sentNotification.isAbsent() ?
                        LogLevel.<Date>absent()
                        : new Present<>(new Date(sentNotification.get().getDateSent()));
                // Events with no sent notification get an empty string instead of a date.
                nEvt.sentDate = dateSent.isAbsent()
                        ? ""
                        : NotificationEvent.DATE_FORMAT.format(dateSent.get());
            }

            consoleData = new ConsoleData(pendingNotifications, notificationHandler.stateStore.getAppId(),
                    notificationHandler.stateStore.getCount(MatchType.GEOFENCE),
                    notificationHandler.stateStore.getCount(MatchType.BEACON),
                    notificationHandler.stateStore.getCount(MatchType.EXTERNAL),
                    notificationHandler.stateStore.getLastUpdate(),
                    notificationHandler.stateStore.getLastSync());
        }

        callback.onConsoleData(consoleData);
    }
}
