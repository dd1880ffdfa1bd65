/*
 * Builds and shows the two reminder notifications, and computes when a recurring reminder next
 * occurs. One notification is an ongoing incoming-call notice with accept and decline actions; the
 * other is a missed-call notice that opens the messaging screen for the reminder's business. Both
 * builders end in setImageAndShowNotification, which requests the reminder's display image, sized
 * from DimenRes.dp64 in both dimensions, and hands the builder and a fixed notification id to
 * NotificationImageTarget. The intent actions, the "_id" extra and the notification ids are
 * package-private constants shared with other classes in this package.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.ColorRes;
import ai.welraro.android.sdk.DimenRes;
import ai.welraro.android.sdk.DrawableRes;
import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.local.DataHelper;
import ai.welraro.android.sdk.data.local.db.ReminderLocalStore;
import ai.welraro.android.sdk.image.ImageRequest;
import ai.welraro.android.sdk.image.ImageTransformation;
import ai.welraro.android.sdk.image.ImageLoader;
import ai.welraro.android.sdk.internal.AndroidUtils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@Keep
public class ReminderUtils {

    /**
     * Fixed ids, one per notification kind, passed to the image target as the notification id, so
     * every missed-call notification uses the same id as the one before it.
     */
    static final int NOTIFICATION_ID_MISSED_CALL = 100;
    static final int NOTIFICATION_ID_CALL_RINGING = 101;

    /**
     * Distinct request codes keep the content, accept and decline PendingIntents apart; with
     * FLAG_UPDATE_CURRENT a later build reuses each one and replaces its extras, for example with
     * the "_id" of the newest reminder.
     */
    private static final int REQUEST_CODE_INTENT_ACCEPT_CALL = 1;
    private static final int REQUEST_CODE_INTENT_DECLINE_CALL = 2;
    private static final int REQUEST_CODE_INTENT_REMINDER_ACTIVITY = 3;

    static final String INTENT_FILTER_KILL_REMINDER_CALL_ACTIVITY = "intent_filter_kill_reminder_call_activity";

    static final String INTENT_ACTION_DECLINE_CALL = "intent_action_decline_call";
    static final String INTENT_ACTION_ACCEPT_CALL = "intent_action_accept_call";
    static final String INTENT_ACTION_START_REMINDER_CALL = "intent_action_start_reminder_call";

    public static List<Reminder> getAllActiveReminders() {
        return ReminderLocalStore.getInstance().getReminders(true);
    }

    static NotificationCompat.Builder getCallRingingNotificationBuilder(Context context, Reminder reminder) {
        // Narrowed to int because "_id" travels as an int extra, matching the getIntExtra reads in
        // the transient receiver and activity; an id outside the int range would wrap.
        int reminderId = (int) reminder.getId();

        // Tapping the notification body opens the call screen for this reminder.
        Intent activityContentIntent = new Intent(context, ReminderCallActivity.class);
        activityContentIntent.putExtra("_id", reminderId);
        PendingIntent pendingActivityContentIntent = PendingIntent.getActivity(context, REQUEST_CODE_INTENT_REMINDER_ACTIVITY,
                                                                               activityContentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent acceptCallIntent = new Intent(context, ReminderCallNotificationReceiver.class);
        acceptCallIntent.setAction(INTENT_ACTION_ACCEPT_CALL);
        acceptCallIntent.putExtra("_id", reminderId);
        PendingIntent pendingAcceptCallIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_INTENT_ACCEPT_CALL,
                                                                           acceptCallIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The decline broadcast carries only its action and no "_id" extra.
        Intent declineCallIntent = new Intent(context, ReminderCallNotificationReceiver.class);
        declineCallIntent.setAction(INTENT_ACTION_DECLINE_CALL);
        PendingIntent pendingDeclineCallIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_INTENT_DECLINE_CALL,
                                                                            declineCallIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The caller_name string is a format template filled with the host app's name.
        String notificationIncomingCall = String.format(context.getString(WelraroResources.caller_name), AndroidUtils.getAppName());

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,
                                                                   context.getString(WelraroResources.welraro_notification_channel_id));
        // Ongoing keeps the user from swiping it away while it rings, and autoCancel dismisses it
        // when its content is tapped.
        notificationBuilder.setOngoing(true);

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(notificationIncomingCall);
        notificationBuilder.setColor(context.getResources().getColor(ColorRes.welraro_color_primary));
        notificationBuilder.setContentText(reminder.getDisplayTitle());
        notificationBuilder.setContentIntent(pendingActivityContentIntent);
        // Decline is added before accept, so it comes first in the action row.
        notificationBuilder.addAction(DrawableRes.ic_call_decline, context.getString(WelraroResources.welraro_decline_call), pendingDeclineCallIntent);
        notificationBuilder.addAction(DrawableRes.ic_call_accept, context.getString(WelraroResources.welraro_accept_call), pendingAcceptCallIntent);
        notificationBuilder.setSmallIcon(DrawableRes.ic_call);
        return notificationBuilder;
    }

    /**
     * Gives the next occurrence of notification according to cron pattern.
     *
     * @param reminder Reminder object
     * @return A string representation of next occurrence period.
     */
    public static String getNextOccurrenceOfReminder(Reminder reminder) {
        // Only recurring reminders have a next occurrence; one-off reminders yield null.
        if (reminder.isRecurring()) {
            Calendar currentTimeCal = new GregorianCalendar();
            final SimpleDateFormat yyyyMMddTHHmmssSdf = WelraroCache.INSTANCE.getyyyyMMddTHHmmssSdf();

            // Formats the current time with the shared cached formatter and asks ReminderAlarms
            // for the next match of the cron pattern before the end time; the same formatter
            // renders the result, and a null calendar gives null.
            Calendar nextOccurenceCalendar = ReminderAlarms.getNextOccurrenceCalendar(yyyyMMddTHHmmssSdf.format(currentTimeCal.getTime()),
                                                                        reminder.getEndTime(), reminder.getCronPattern(),
                                                                        reminder.isDailyRecurring(), false);
            return nextOccurenceCalendar != null ? yyyyMMddTHHmmssSdf.format(nextOccurenceCalendar.getTime()) : null;
        } else {
            return null;
        }
    }

    private static void setImageAndShowNotification(final Context context, final int notificationId, final NotificationCompat.Builder notificationBuilder, String displayImageUrl) {
        // Square target size for the large icon, in pixels for this device's density.
        final int largeIconWidthAndHeight = context.getResources().getDimensionPixelSize(DimenRes.dp64);

        ImageRequest.Builder callRingingIconRequestBuilder = new ImageRequest.Builder();
        callRingingIconRequestBuilder.setTransformation(new ImageTransformation());
        callRingingIconRequestBuilder.size(largeIconWidthAndHeight, largeIconWidthAndHeight);
        callRingingIconRequestBuilder.url(displayImageUrl);

        // Nothing here posts the notification: the builder and id go to NotificationImageTarget
        // along with the image request, so the notification appears only through that target.
        ImageLoader.loadBitmap(context,
                                         callRingingIconRequestBuilder.build(), new NotificationImageTarget(notificationBuilder, context, notificationId));
    }

    static void showCallRingingNotificationBuilder(Context context, Reminder reminder) {
        setImageAndShowNotification(context, NOTIFICATION_ID_CALL_RINGING, getCallRingingNotificationBuilder(context, reminder), reminder.getDisplayImageUrl());
    }

    static void showMissedCallNotification(Context context, Reminder reminder) {
        // Looks up the business by the reminder's business name; its id becomes both the messaging
        // extra and the PendingIntent request code.
        int businessId = DataHelper.getBusiness(reminder.getBusinessViaName()).getId();

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Class messagingActivityClass = WelraroLib.getMessagingActivityClass();

        // CLEAR_TOP with SINGLE_TOP reuses an existing messaging activity in the task, clearing
        // any activities above it, rather than stacking a second copy.
        Intent messagingActivityIntent = new Intent(context, messagingActivityClass)
                .putExtra("intent_extra_key_business_id", businessId)
                .putExtra("intent_extra_source", "Notification")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Adds the messaging activity's declared parent activities first, so Back from the
        // notification walks up the app's hierarchy.
        stackBuilder.addParentStack(new ComponentName(context, messagingActivityClass));
        stackBuilder.addNextIntent(messagingActivityIntent);

        // The business id as request code gives each business its own PendingIntent; a repeat for
        // the same business updates the existing one's extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(businessId, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,
                                                                 context.getString(WelraroResources.welraro_notification_channel_id));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(context.getString(WelraroResources.welraro_missed_call));
        notificationBuilder.setColor(context.getResources().getColor(ColorRes.welraro_miss_call_notification_small_icon_color));
        notificationBuilder.setContentText(reminder.getDisplayTitle());
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(DrawableRes.ic_miss_call);
        setImageAndShowNotification(context, NOTIFICATION_ID_MISSED_CALL, notificationBuilder, reminder.getDisplayImageUrl());
    }
}
