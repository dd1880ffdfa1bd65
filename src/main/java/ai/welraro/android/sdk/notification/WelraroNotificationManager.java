/*
 * Turns incoming push payloads into local work and system notifications. A payload arrives as a
 * Map or a Bundle. If it carries a usable push_id, its chat is fetched from the server by that id.
 * If it is a fromWelraro push, its "type" value picks a message sync, data sync, queueing change
 * or wallet update. show builds chat notifications: it keeps a newest-first list of message lines
 * per business id in WelraroCache, adds at most one kind of action, then either posts straight
 * away off the main thread or hands the work to SyncManager callbacks on the main thread. Chat
 * notifications in this class are posted under the business id, so a newer one replaces the older
 * one for the same business.
 */
package ai.welraro.android.sdk.notification;

import ai.welraro.android.sdk.AnalyticsManager;
import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.WelraroColors;
import ai.welraro.android.sdk.WelraroDrawables;
import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.WelraroResources;
import ai.welraro.android.sdk.WelraroSingleton;
import ai.welraro.android.sdk.LogUtils;
import ai.welraro.android.sdk.PaymentApi;
import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.common.StringUtils2;
import ai.welraro.android.sdk.data.api.ChatApi;
import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.hsl.Actionable.ActionType;
import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;
import ai.welraro.android.sdk.data.api.hsl.MessageBasedPayload;
import ai.welraro.android.sdk.data.api.model.carousel.CarouselItem;
import ai.welraro.android.sdk.data.api.model.payment.PaymentSmartAction;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.data.local.models.ChatModel.ChatType;
import ai.welraro.android.sdk.image.ImageRequest;
import ai.welraro.android.sdk.image.ImageLoader;
import ai.welraro.android.sdk.emoji.EmojiLoader;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.internal.ChatStateUtils;
import ai.welraro.android.sdk.internal.WelraroUtils;
import ai.welraro.android.sdk.internal.HslJsonParser;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.messaging.ChatActivity;
import ai.welraro.android.sdk.messaging.ChatService;
import ai.welraro.android.sdk.messaging.SmartActionsHelper;
import ai.welraro.android.sdk.mqtt.WelraroMqttClient;
import ai.welraro.android.sdk.sync.DataSyncManager;
import ai.welraro.android.sdk.sync.SyncManager;
import ai.welraro.android.sdk.widget.FontSpan;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;
import androidx.core.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class WelraroNotificationManager {

    private static final String TAG = "WelraroNotificatnManager";

    /**
     * The result key of the RemoteInput on the wearable Reply action, so whatever reads the typed
     * or spoken reply from the intent must look it up under this key.
     */
    public static final String EXTRA_VOICE_REPLY = "VOICE_REPLY";
    /**
     * Set to true on the simple notification's tap intent only when showSimpleNotification is
     * called with WELRARO_OUT_OF_QUEUE.
     */
    public static final String INTENT_EXTRA_KEY_QUEUEING_ON = "intent_extra_key_queuing_on";

    /**
     * Type codes returned by handleIfWelraroPush. WELRARO_OUT_OF_QUEUE and WELRARO_WALLET_CREATED
     * are also passed on to showSimpleNotification.
     */
    private static final int UNKNOWN = 0;
    private static final int WELRARO_MESSAGE = 1;
    private static final int WELRARO_OUT_OF_QUEUE = 2;
    private static final int WELRARO_SYNC_DATA = 3;
    private static final int WELRARO_SILENT_MESSAGE = 4;

    private static final int WELRARO_WALLET_CREATED = 5;

    /**
     * isWelraroNotification only checks that this key is present. handleIfWelraroPush also needs
     * its value to be "true" in any letter case.
     */
    private static final String WELRARO_PUSH_IDENTIFIER = "fromWelraro";

    private static final String htmlRemovalRegex = "\\<[^>\\s]*>";

    /**
     * Keys read from the push bundle. push_id starts a server lookup, while nt, nm and wzrk_bp
     * give the title, body and image link for the content_from_clevertap notification path.
     */
    private static final String CLEVERTAP_PUSH_IDENTIFIER = "push_id";
    private static final String CLEVERTAP_TITLE = "nt";
    private static final String CLEVERTAP_MESSAGE = "nm";
    private static final String CLEVERTAP_IMAGE_LINK = "wzrk_bp";

    /**
     * One fixed id for every showSimpleNotification call, so a newer queueing or wallet
     * notification replaces the one already shown.
     */
    private static final int NOTIFICATION_ID = 427845;

    private WelraroNotificationManager() {
    }

    /**
     * Only the presence of push_id or fromWelraro is checked, not their values. A null or empty
     * bundle is never a match.
     */
    public static boolean isWelraroNotification(Bundle data) {
        return (data != null && !data.isEmpty() && (data.containsKey(CLEVERTAP_PUSH_IDENTIFIER) || data.containsKey(WELRARO_PUSH_IDENTIFIER)));
    }

    /**
     * Same rule as the Bundle overload: the map must be non-empty and hold either push_id or
     * fromWelraro as a key.
     */
    public static boolean isWelraroNotification(Map<String, String> data) {
        return (data != null && !data.isEmpty() && (data.containsKey(CLEVERTAP_PUSH_IDENTIFIER) || data.containsKey(WELRARO_PUSH_IDENTIFIER)));
    }

    /**
     * The map must be non-null, because keySet is called on it. Each value is copied into the
     * Bundle as a String before the Bundle overload does all of the routing.
     */
    public static void handleNotification(Context context, Map<String, String> data) {
        Bundle bundle = new Bundle();
        for (String key : data.keySet()) {
            bundle.putString(key, data.get(key));
            LogUtils.logD(TAG, "Key : " + key + " Value : " + data.get(key));
        }
        WelraroNotificationManager.handleNotification(context, bundle);
    }

    /**
     * The bundle must be non-null. Nothing happens unless a user is logged in, and an empty bundle
     * is ignored after the analytics call.
     */
    public static void handleNotification(Context context, Bundle bundle) {
        if (!WelraroLib.isUserLoggedIn()) {
            return;
        }

        AnalyticsManager.enableCleverTapForSdk();

        if (!bundle.isEmpty()) {
            for (String key : bundle.keySet()) {
                // The debug check sits inside the loop, so the keys are still iterated when debug
                // is off, but nothing is logged.
                if (WelraroLib.isDebugEnabled()) {
                    Log.d(TAG, String.format(Locale.ENGLISH, "Key:%s, Value:%s", key, bundle.get(key)));
                }
            }
            // A null pushId selects the fromWelraro branch below. This happens when wzrk_pn is not
            // "true", when push_id is absent, or when reading the bundle threw.
            String pushId = null;
            try {
                // Boolean.parseBoolean returns false for a missing or non-"true" value, so push_id
                // is only read when "wzrk_pn" is exactly "true" in any letter case. If reading
                // fails, the exception is logged and pushId stays null, so the bundle falls
                // through to the fromWelraro handling below.
                if (Boolean.parseBoolean(bundle.getString("wzrk_pn"))) {
                    pushId = bundle.getString(CLEVERTAP_PUSH_IDENTIFIER);
                }
            } catch (Exception e) {
                AnalyticUtils.logException(e);
            }

            // Whitespace-only ids also count as missing: "  " trims to "" and falls through to
            // handleIfWelraroPush. A real id goes to getPushMessages, which drops it if it matches
            // the last received push.
            if (pushId != null && !pushId.trim().equals("")) {
                getPushMessages(context, pushId, bundle);
            } else {
                // Only the out-of-queue, wallet-created and sync-data codes need more work here.
                // For WELRARO_MESSAGE and UNKNOWN, any message sync has already been started inside
                // handleIfWelraroPush.
                int notificationType = handleIfWelraroPush(context, bundle);

                // By this point handleIfWelraroPush has already stored queueing as off, so the
                // notification reports a state that is already saved.
                if (notificationType == WELRARO_OUT_OF_QUEUE) {
                    showQueuingNotification(context, bundle);
                    return;
                }

                if (notificationType == WELRARO_WALLET_CREATED) {
                    // The wallet flag is saved before the balance refresh and before the
                    // notification. A null PaymentApi skips only the refresh, and the notification
                    // is still shown.
                    PrefUtils.setWalletCreated(context, true);

                    final PaymentApi paymentApi = WelraroSingleton.INSTANCE.getPaymentApi();
                    if (paymentApi != null) {
                        paymentApi.updateWalletBalance();
                    }

                    showWalletCreatedNotification(context, bundle);
                    return;
                }

                // Returned for both "sync_data" and "uninstall" pushes.
                if (notificationType == WELRARO_SYNC_DATA) {
                    syncData(context);
                }
            }
        }
    }

    /**
     * Maps a fromWelraro push to a type code and performs its immediate side effects. "sync_msg"
     * and "message_payload" break out of the switch and so return UNKNOWN, not WELRARO_MESSAGE. A
     * missing "type" and any unrecognised type both sync unread messages and return
     * WELRARO_MESSAGE. The fromWelraro value is compared case-insensitively, and anything but "true"
     * yields UNKNOWN.
     */
    private static int handleIfWelraroPush(Context context, Bundle bundle) {
        if (!bundle.isEmpty()) {
            String isFromWelraro = bundle.getString(WELRARO_PUSH_IDENTIFIER);
            if (isFromWelraro != null && isFromWelraro.equalsIgnoreCase("true")) {
                final String notificationType = bundle.getString("type");

                // A missing type gets the same handling as an unrecognised type in the default
                // case: unread messages are synced and WELRARO_MESSAGE is returned.
                if (notificationType == null) {
                    syncUnreadMessages(context);
                    return WELRARO_MESSAGE;
                }

                switch (notificationType) {
                    case "sync_msg":
                        syncUnreadMessages(context);
                        break;
                    case "uninstall":
                    case "sync_data":
                        return WELRARO_SYNC_DATA;
                    case "queueing":
                        // The queueing flag is cleared here, before handleNotification posts the
                        // out-of-queue notification.
                        PrefUtils.setQueueingOn(context, false);
                        return WELRARO_OUT_OF_QUEUE;
                    case "message_payload":
                        // chat_obj holds the chat as JSON text. Without it the push still causes
                        // an unread-message sync, so the message is not lost.
                        String payload = bundle.getString("chat_obj");
                        if (payload != null) {
                            saveMessageFromPayload(payload, context);
                        } else {
                            syncUnreadMessages(context);
                        }
                        break;
                    case "wallet_created":
                        return WELRARO_WALLET_CREATED;
                    default:
                        syncUnreadMessages(context);
                        return WELRARO_MESSAGE;
                }
            }
        }
        return UNKNOWN;
    }

    /**
     * On API 26 and above the channel is created with high importance on every call. Calling this
     * again for an existing id does not create a second channel. On older versions the id is
     * returned, and NotificationCompat ignores it.
     */
    private static String getNotificationChannelId(Context context) {
        String channelId = context.getString(WelraroResources.welraro_notification_channel_id);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.getSystemService(android.app.NotificationManager.class).createNotificationChannel(new android.app.NotificationChannel(
                    channelId, context.getString(WelraroResources.welraro_notification_channel_name), android.app.NotificationManager.IMPORTANCE_HIGH));
        }
        return channelId;
    }

    /**
     * Does nothing while the MQTT client is connected. Otherwise it parses the JSON into a
     * ChatModel and hands the Chat to ChatService only if that chat is currently active, per
     * ChatStateUtils. Malformed JSON is logged and the message is dropped.
     */
    private static void saveMessageFromPayload(String payload, Context context) {
        if (!WelraroMqttClient.getInstance(context).isConnected()) {
            try {
                ChatModel chatModel = ChatModel.getChatModel(new JSONObject(payload));
                Chat chat = new Chat(chatModel);
                if (ChatStateUtils.isChatActive(chatModel.getId())) {
                    // ChatService.messageReceived is always reached on the main thread: it is
                    // called directly when already there, and otherwise posted to the main Looper.
                    if (StringUtils2.isOnMainThread()) {
                        ChatService.messageReceived(chat);
                    } else {
                        new Handler(Looper.getMainLooper()).post(new ReceivedChatRunnable(chat));
                    }
                }
            } catch (JSONException e) {
                AnalyticUtils.logException(e);
            }
        }
    }

    private static void syncUnreadMessages(Context context) {
        // Unread messages are fetched only when the MQTT client is not connected.
        if (!WelraroMqttClient.getInstance(context).isConnected()) {
            ChatService.syncUnreadMessages();
        }
    }

    /**
     * Builds and posts the notification for one received chat. Its tap intent opens the messaging
     * activity with the business id. Pushes typed content_from_clevertap branch off to their own
     * builder. Every other chat adds one line to the business's cached list and gets at most one
     * kind of extra action, then either a text notification with a wearable reply or an image
     * notification.
     */
    public static void show(Context context, Chat chat) {
        final ChatModel chatModel = chat.getChatModel();
        String body = chatModel.getBody();
        final String userId = PrefUtils.getUserId(context);

        AnalyticsManager.enableCleverTapForSdk();

        // Safety check if the notification is disabled or the userId is null, we should not show notification.
        if (!WelraroLib.isNotificationEnabled() || !StringUtils2.notNullNonEmpty(userId)) {
            return;
        }
        // The back stack comes from the manifest parents of the messaging activity, followed by
        // the back intent. The same builder is later passed to getPendingIntentForHSLChats, which
        // copies every intent it holds.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        Class messagingActivityClass = WelraroLib.getMessagingActivityClass();
        Intent startIntent = new Intent(context, messagingActivityClass);
        startIntent.putExtra("intent_extra_key_business_id", chatModel.getBusinessId());
        startIntent.putExtra("intent_extra_source", "Notification");

        stackBuilder.addParentStack(new ComponentName(context, messagingActivityClass));
        // backIntent is a copy, so the push extras and the clear-top flags stay off startIntent.
        // startIntent is reused as the base for the payment and HSL action intents.
        Intent backIntent = new Intent(startIntent);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (chat.getExtraFromGcmPush() != null) {
            backIntent.putExtras(chat.getExtraFromGcmPush());
        }
        stackBuilder.addNextIntent(backIntent);

        // The business id is the request code, used with FLAG_UPDATE_CURRENT. Each business
        // therefore has one content intent, and its extras come from the latest chat.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(chatModel.getBusinessId(), PendingIntent.FLAG_UPDATE_CURRENT);

        // This path returns before the per-business line cache is touched, so these pushes never
        // add to the "N new messages" count.
        if (chat.getExtraFromGcmPush() != null) {
            String type = chat.getExtraFromGcmPush().getString("type");
            if (type != null && type.equalsIgnoreCase("content_from_clevertap")) {
                showNotificationWithCleverTapDetails(context, chat, resultPendingIntent);
                return;
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getNotificationChannelId(context));
        final List<String> previousChats;
        // The list stored in WelraroCache is the same object that gets changed below, so lines
        // build up across calls for one business. Each new line goes to index 0, newest first. For
        // example, "Hi" and then "Bye" give ["Bye", "Hi"], shown as "2 new messages".
        if (WelraroCache.getPreviousNotifications().indexOfKey(chatModel.getBusinessId()) >= 0) {
            previousChats = WelraroCache.getPreviousNotifications().get(chatModel.getBusinessId());
        } else {
            previousChats = new ArrayList<>();
            WelraroCache.putPreviousNotifications(chatModel.getBusinessId(), previousChats);
        }

        BaseSmartActionModel smartActionModel = chat.getSmartActionModel();
        // Picks the line to show: a fixed string for images and cards, a literal for forms, the
        // smart action text for HSL chats that are not HSL_SILENT, and the chat's display text for
        // everything else.
        if (chatModel.getType() == ChatType.IMAGE || chatModel.getType() == ChatType.CARD) {
            previousChats.add(0, String.format(Locale.ENGLISH, context.getString(WelraroResources.image_attachment_received)));
        } else if (chatModel.getType() == ChatType.FORM) {
            previousChats.add(0, "We need a few details");
        } else if (chatModel.isHsl() && chatModel.getType() != ChatType.HSL_SILENT) {
            previousChats.add(0, smartActionModel.getText());
        } else {
            previousChats.add(0, chat.getDisplayText());
        }
        // If the package lookup fails or the bitmap decode runs out of memory, the error is
        // logged. The notification is still built, just without whatever icon or colour had not
        // been set yet.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            // Setting Icon
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    JsonManager.getInstance().getNotificationIconLarge());

            builder.setLargeIcon(bitmap);

            // set small icon for a business if provided, show default otherwise
            Integer businessIcon = WelraroLib.getNotificationSmallIconForBusiness(chatModel.getBusinessViaName());
            if (businessIcon == null) {
                builder.setSmallIcon(JsonManager.getInstance().getNotificationIconSmall());
            } else {
                builder.setSmallIcon(businessIcon);
            }

            // add color for small icon
            int colorInt = bundle.getInt("welraro_notification_color", -1);
            // -1 is the default used when the meta-data has no "welraro_notification_color", and it
            // leaves the color unset.
            if (colorInt != -1) {
                // The meta-data integer is used as a colour resource id and resolved through
                // ContextCompat, not used as a colour value.
                builder.setColor(androidx.core.content.ContextCompat.getColor(context, colorInt));
            }
        } catch (PackageManager.NameNotFoundException | OutOfMemoryError e) {
            AnalyticUtils.logException(e, "Exception while decoding bitmap");
        }

        // A body that contains "{<NOALERT key>}" gets no default sound and no custom sound. On API
        // 26 and above the channel's settings control sound, so the sound calls here only take
        // effect on older versions.
        boolean checkDnd = !hasNoAlert(chatModel);
        int flags;
        if (checkDnd) {
            int welraroSound = JsonManager.getInstance().getNotificationSound();
            if (welraroSound == -1) {
                flags = Notification.DEFAULT_SOUND;
            } else {
                Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + welraroSound);
                builder.setSound(soundUri);
                flags = 0;
            }
        } else {
            flags = 0;
        }

        builder.setDefaults(flags);
        builder.setContentIntent(resultPendingIntent);
        builder.setAutoCancel(true);

        // Only one of these branches adds actions, in this order of precedence: a call number in
        // the body, an SMS bundle, a payment smart action, an image or card, then HSL actions.
        String phoneNumber = SmartActionsHelper.getCallPhoneNumber(body);
        if (phoneNumber != null) {
            PendingIntent pendingCallIntent = createCallAction(context, phoneNumber, chatModel.getBusinessId());
            NotificationCompat.Action catAction = new NotificationCompat.Action(
                    WelraroDrawables.ic_call, "Call", pendingCallIntent);
            builder.addAction(catAction);
        } else if (SmartActionsHelper.getTextMessageBundle(body) != null) {
            // A random request code gives each SMS PendingIntent its own identity, so
            // FLAG_UPDATE_CURRENT does not overwrite the number and message of another
            // notification's SMS action.
            int requestCode = (new Random()).nextInt();
            Bundle smsBundle = SmartActionsHelper.getTextMessageBundle(body);
            if (smsBundle != null) {
                Intent smsIntent = new Intent(context, SendTextService.class);
                smsIntent.putExtra(
                        "intent_extra_key_phone_number",
                        smsBundle.getString("intent_extra_key_phone_number"));
                smsIntent.putExtra(
                        "intent_extra_key_message",
                        smsBundle.getString("intent_extra_key_message"));
                smsIntent.putExtra(
                        "intent_extra_key_business_id",
                        chatModel.getBusinessId());
                PendingIntent pendingSMSIntent = PendingIntent.getService(context, requestCode, smsIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Action smsAction = new NotificationCompat.Action(
                        WelraroDrawables.ic_message, "Send SMS", pendingSMSIntent);
                builder.addAction(smsAction);
            }
        } else if (chatModel.getType() == ChatType.SMART_ACTION_PAYMENT) {
            // The payment intent starts as a copy of startIntent, so it opens the same messaging
            // activity with the payment data added.
            PendingIntent paymentIntent = getPendingIntentForPaymentSmartAction(
                    startIntent, context, chat);
            String text = context.getString(WelraroResources.notification_cta_payment_smart_action);
            NotificationCompat.Action paymentSmartActionCTA = new NotificationCompat.Action(
                    WelraroDrawables.ic_rupee_notification, text, paymentIntent
            );
            builder.addAction(paymentSmartActionCTA);
        } else if (chatModel.getType() == ChatType.IMAGE || chatModel.getType() == ChatType.CARD) {
            // Images and cards get the "Okay" like action. The voice reply further down is skipped
            // for them.
            final NotificationCompat.Action likeNotificationAction = createLikeNotificationAction(context, chat);
            builder.addAction(likeNotificationAction);
        } else if (chatModel.isHsl()) {
            // Returns up to two actions for each supported smart action kind, and possibly an
            // empty list, which adds nothing.
            final List<NotificationCompat.Action> actionIntents = getPendingIntentForHSLChats(context, startIntent, chat, stackBuilder);
            if (actionIntents != null && !actionIntents.isEmpty()) {
                for (NotificationCompat.Action actionIntent : actionIntents) {
                    builder.addAction(actionIntent);
                }
            }
        }

        builder.setCategory(android.app.Notification.CATEGORY_MESSAGE);
        builder.setContentTitle(chatModel.getBusinessName());
        // A priority of 1 equals NotificationCompat.PRIORITY_HIGH, which matters only on versions
        // older than API 26. From API 26 the channel's importance is used instead.
        builder.setPriority(1);

        final boolean isCarouselActionNotification = isCarouselActionNotification(chat);
        // Voice remote reply support
        if (chatModel.getType() != ChatType.IMAGE && chatModel.getType() != ChatType.CARD && !isCarouselActionNotification) {
            RemoteInput remoteInput = new RemoteInput.Builder(EXTRA_VOICE_REPLY).build();
            Intent replyIntent = new Intent(context, VoiceReplyService.class);
            replyIntent.putExtra("intent_extra_chat", chatModel);
            // The business id is the request code with FLAG_UPDATE_CURRENT, so each business keeps
            // one reply PendingIntent. A newer chat's extras replace those of an earlier reply for
            // the same business.
            PendingIntent pendingIntent = PendingIntent.getService(context, chatModel.getBusinessId(), replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Action.Builder actionBuilder =
                    new NotificationCompat.Action.Builder(WelraroDrawables.ic_action_reply, "Reply", pendingIntent);
            actionBuilder.addRemoteInput(remoteInput);
            NotificationCompat.Action actionReply = actionBuilder.build();
            NotificationCompat.Extender extender = new NotificationCompat.WearableExtender()
                    .addAction(actionReply);
            builder.extend(extender);

            // On the main thread the line list and the builder are handed to SyncManager.sync
            // through the two callbacks. Off the main thread the emoji text is built and posted
            // right here, with the current list size as the message count.
            if (StringUtils2.isOnMainThread()) {
                SyncManager.sync(new UnreadMessagesCallback(previousChats),
                        new TextNotificationCallback(context, previousChats, chatModel, builder));
            } else {
                SpannableStringBuilder spannableStringBuilder = createEmojiMessages(previousChats);
                createEmojiBasedNotification(context, previousChats.size(), spannableStringBuilder, chatModel, builder, chatModel.getBusinessName());
            }

        } else {
            String imageUrl;
            String fallbackMessage;
            // isCarouselActionNotification already ensured exactly one carousel item, so get(0) is
            // the only item. Its thumbnail becomes the picture, and the smart action text is the
            // fallback.
            if (isCarouselActionNotification) {
                fallbackMessage = smartActionModel.getText();
                final CarouselItem carouselItem = HslJsonParser.getCarouselItems(smartActionModel).get(0);
                imageUrl = carouselItem.getThumbnail().getImageUrl();
            } else {
                SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
                // An empty display text falls back to the image-received string, so the picture's
                // summary is never blank.
                if (chat.getDisplayText().isEmpty()) {
                    messageBuilder.append(String.format(Locale.ENGLISH, context.getString(WelraroResources.image_attachment_received)));
                } else {
                    messageBuilder.append(chat.getDisplayText());
                }
                fallbackMessage = messageBuilder.toString();

                // The image URL is the second action parameter parsed from the body, at index 1.
                imageUrl = SmartActionsHelper.getActionParams(chatModel.getBody()).get(1);
            }

            ImageRequest.Builder imageBuilder = new ImageRequest.Builder();
            imageBuilder.url(imageUrl);
            ImageRequest imageRequest = imageBuilder.build();

            // The direct path loads the bitmap on the calling thread. On the main thread the
            // request goes through SyncManager instead, and the builder and fallback text travel
            // with ImageNotificationCallback.
            if (StringUtils2.isOnMainThread()) {
                SyncManager.sync(new ImageNotificationCallback(context, chatModel, previousChats, fallbackMessage, imageRequest, builder), null);
            } else {
                createImageNotificationWithFallback(context, chatModel, previousChats.size(), fallbackMessage, imageRequest, builder);
            }
        }
    }

    /**
     * Builds a notification entirely from the push's own title, body and image link, with the same
     * icon and colour setup as show. Sound is the system default unless the no-alert marker is in
     * the body, and no custom sound is checked here. The notification is posted under the business
     * id.
     */
    private static void showNotificationWithCleverTapDetails(Context context, Chat chat, PendingIntent pendingIntent) {
        final ChatModel chatModel = chat.getChatModel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getNotificationChannelId(context));
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            // Setting Icon
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), JsonManager.getInstance().getNotificationIconLarge());

            builder.setLargeIcon(bitmap);

            // set small icon for a business if provided, show default otherwise
            Integer businessIcon = WelraroLib.getNotificationSmallIconForBusiness(chatModel.getBusinessViaName());
            if (businessIcon == null) {
                builder.setSmallIcon(JsonManager.getInstance().getNotificationIconSmall());
            } else {
                builder.setSmallIcon(businessIcon);
            }

            // add color for small icon
            int colorInt = bundle.getInt("welraro_notification_color", -1);
            if (colorInt != -1) {
                builder.setColor(androidx.core.content.ContextCompat.getColor(context, colorInt));
            }
        } catch (PackageManager.NameNotFoundException | OutOfMemoryError e) {
            AnalyticUtils.logException(e, "Exception while decoding bitmap");
        }

        final int notificationConfigFlags = hasNoAlert(chatModel) ? 0 : Notification.DEFAULT_SOUND;

        builder.setDefaults(notificationConfigFlags);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        builder.setCategory(android.app.Notification.CATEGORY_MESSAGE);
        builder.setPriority(1);

        // The caller only comes here after seeing that this bundle is non-null and its type
        // matches.
        Bundle extraBundle = chat.getExtraFromGcmPush();
        String title = extraBundle.getString(CLEVERTAP_TITLE);
        String message = extraBundle.getString(CLEVERTAP_MESSAGE);
        String imageLink = extraBundle.getString(CLEVERTAP_IMAGE_LINK);

        builder.setContentTitle(title);
        builder.setContentText(message);

        if (!TextUtils.isEmpty(imageLink)) {
            ImageRequest.Builder imageBuilder = new ImageRequest.Builder();
            imageBuilder.url(imageLink);
            ImageRequest imageRequest = imageBuilder.build();
            if (StringUtils2.isOnMainThread()) {
                // On the main thread the bitmap is loaded through a callback, and
                // CleverTapImageCallback is given the title, message and builder.
                ImageLoader.loadBitmap(context, imageRequest, new CleverTapImageCallback(context, chatModel, title, message, builder));
            } else {
                Bitmap cleverTapImageBitmap = ImageLoader.loadBitmap(context, imageRequest);
                // A null bitmap is passed through, and showImageOrCardBasedNotification then posts
                // without a big picture.
                showImageOrCardBasedNotification(context, chatModel.getBusinessId(), title, message, cleverTapImageBitmap, builder);
            }
        } else {
            // With no image link, the full message appears in the expanded big-text view under the
            // title.
            final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(message);
            builder.setStyle(bigTextStyle);
            NotificationManagerCompat.from(context).notify(chatModel.getBusinessId(), builder.build());
        }
    }

    /**
     * Copies startIntent and nests the payment smart action and chat id in one bundle under
     * intent_extra_data, next to the redirect and wallet-fetch flags. A random request code keeps
     * each payment PendingIntent separate.
     */
    private static PendingIntent getPendingIntentForPaymentSmartAction(
            Intent startIntent, Context context, Chat chat) {
        PaymentSmartAction paymentSmartAction =
                WelraroUtils.getPaymentSmartAction(chat);
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_extra_payment_smart_action", paymentSmartAction);
        bundle.putLong("intent_extra_chat_id", chat.getChatModel().getId());

        Intent paymentIntent = new Intent(startIntent);
        paymentIntent.putExtra("intent_extra_data", bundle);
        paymentIntent.putExtra("app_redirect", true);
        paymentIntent.putExtra("intent_extra_fetch_wallet", true);

        return PendingIntent.getActivity(context, (new Random()).nextInt(), paymentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void showQueuingNotification(Context context, Bundle bundle) {
        final String title = context.getString(WelraroResources.app_name);
        // message may be null, and the notification is still posted with no body text.
        final String message = bundle.getString("message");
        showSimpleNotification(context, message, title, WELRARO_OUT_OF_QUEUE);
    }

    private static void showWalletCreatedNotification(Context context, Bundle bundle) {
        final String message = bundle.getString("message");
        String title = bundle.getString("title");
        // A null or empty title falls back to the app name.
        if (!StringUtils2.notNullNonEmpty(title)) {
            title = context.getString(WelraroResources.app_name);
        }
        showSimpleNotification(context, message, title, WELRARO_WALLET_CREATED);
    }

    /**
     * Posts a plain big-text notification under NOTIFICATION_ID. Its tap intent opens the manifest
     * parent of ChatActivity, or the app's launch activity if no parent can be resolved. If
     * neither intent exists, nothing is posted.
     */
    public static void showSimpleNotification(Context context, String message, String title, int notificationType) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, getNotificationChannelId(context));

        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), JsonManager.getInstance().getNotificationIconLarge());
            if (bitmap != null) {
                mBuilder.setLargeIcon(bitmap);
            }
            mBuilder.setSmallIcon(JsonManager.getInstance().getNotificationIconSmall());
        } catch (OutOfMemoryError e) {
            AnalyticUtils.logException(e, "Exception while decoding bitmap");
        }

        mBuilder.setColor(androidx.core.content.ContextCompat.getColor(context, WelraroColors.welraro_notification_color));
        Intent resultIntent = null;
        try {
            // With no parent declared, getParentActivityName returns null, and Class.forName(null)
            // throws NullPointerException. That is why NullPointerException is caught together
            // with the lookup errors.
            String className = NavUtils.getParentActivityName(context, new ComponentName(context, ChatActivity.class));
            Class<?> parentClass = Class.forName(className);
            resultIntent = new Intent(context, parentClass);
        } catch (NullPointerException | PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // No hierarchy in manifest, create a toplevel intent.
            resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        // Only happens when the launch-intent fallback finds no launchable activity.
        if (resultIntent == null) {
            return;
        }

        if (notificationType == WELRARO_OUT_OF_QUEUE) {
            resultIntent.putExtra(INTENT_EXTRA_KEY_QUEUEING_ON, true);
        }

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 is shared by every simple notification, so FLAG_UPDATE_CURRENT swaps in
        // the newest extras. A wallet notification after a queueing one therefore removes the
        // queueing extra from the shared PendingIntent. FLAG_ONE_SHOT lets the intent fire only
        // once.
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, flags);
        mBuilder.setContentIntent(resultPendingIntent);

        mBuilder.setAutoCancel(true);
        mBuilder.setContentText(message);
        // The collapsed title is always the app name. The title argument appears only as the
        // expanded big-text title.
        mBuilder.setContentTitle(context.getString(WelraroResources.app_name));

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(message);

        mBuilder.setStyle(bigTextStyle);

        final android.app.Notification notification = mBuilder.build();

        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Resets the last business, forms and tasks sync times to -1 before asking DataSyncManager to
     * sync those three types, so no earlier sync time is still recorded when the sync runs.
     */
    private static void syncData(Context context) {
        PrefUtils.setLastBusinessDataSyncTime(context, -1);
        PrefUtils.setLastFormsDataSyncTime(context, -1);
        PrefUtils.setLastTasksDataSyncTime(context, -1);

        DataSyncManager.sync(new SyncDataCallback(context),
                DataSyncManager.SyncType.BUSINESS, DataSyncManager.SyncType.FORM, DataSyncManager.SyncType.TASK);
    }

    /**
     * A random request code keeps each call PendingIntent separate, so two notifications with
     * different numbers do not share one intent.
     */
    private static PendingIntent createCallAction(Context context, String phoneNumber, int businessId) {
        Intent callIntent = new Intent(context, CallService.class);
        int requestCode = (new Random()).nextInt();
        callIntent.putExtra("intent_extra_key_phone_number", phoneNumber);
        callIntent.putExtra("intent_extra_key_business_id", businessId);
        return PendingIntent.getService(context, requestCode, callIntent, 0);
    }

    /**
     * True only for HSL_CAROUSEL chats whose parsed carousel has exactly one item. A null list, or
     * zero or several items, gives false.
     */
    private static boolean isCarouselActionNotification(Chat chat) {
        if (chat.getChatModel().getType() == ChatType.HSL_CAROUSEL) {
            final BaseSmartActionModel smartActionModel = chat.getSmartActionModel();
            final List<CarouselItem> carouselItems = HslJsonParser.getCarouselItems(smartActionModel);
            return (carouselItems != null && carouselItems.size() == 1);
        }
        return false;
    }

    /**
     * Turns the chat's smart action into at most two notification actions. Button call actions
     * dial the payload message as a number, and every other actionable reopens the chat carrying
     * that actionable. Carousel and text actionables are handled the same way, and a null list or
     * any other smart action type returns an empty list.
     */
    private static List<NotificationCompat.Action> getPendingIntentForHSLChats(Context context, Intent openChatIntent,
                                                                               Chat unreadChat, TaskStackBuilder stackBuilder) {
        final ChatModel chatModel = unreadChat.getChatModel();
        List<NotificationCompat.Action> actions = new ArrayList<>();
        final BaseSmartActionModel smartActionModel = unreadChat.getSmartActionModel();

        if (smartActionModel.getType() == BaseSmartActionModel.SmartActionType.BUTTON) {
            final List<Actionable> actionables = HslJsonParser.getButtonActionables(smartActionModel);
            // The count is capped at two. For example, three buttons produce actions for the first
            // two only.
            final int actionCount = actionables.size() > 2 ? 2 : actionables.size();
            for (int i = 0; i < actionCount; i++) {
                final Actionable actionable = actionables.get(i);
                // Only an APP_ACTION with the CALL uri becomes a call, and its payload is cast to
                // MessageBasedPayload so the message can be read as the phone number.
                if (actionable.getType().compareTo(ActionType.APP_ACTION) == 0 && actionable.getUri().equals(Actionable.Uri.CALL)) {
                    final MessageBasedPayload payload = (MessageBasedPayload) actionable.getPayload();
                    PendingIntent pendingCallIntent = createCallAction(context, payload.getMessage(), chatModel.getBusinessId());
                    NotificationCompat.Action catAction = new NotificationCompat.Action.Builder(0, actionable.getActionableText(), pendingCallIntent).build();
                    actions.add(catAction);
                } else {
                    PendingIntent pendingIntent = getActionPendingIntentForActionable(context, actionable, unreadChat, stackBuilder, openChatIntent);
                    NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, actionable.getActionableText(), pendingIntent).build();
                    actions.add(action);
                }
            }
        } else if (isCarouselActionNotification(unreadChat)) {
            final CarouselItem carouselItem = HslJsonParser.getCarouselItems(smartActionModel).get(0);
            final List<Actionable> actionables = carouselItem.getActionables();
            if (actionables == null) {
                return actions;
            }
            final int actionCount = actionables.size() > 2 ? 2 : actionables.size();
            for (int i = 0; i < actionCount; i++) {
                final Actionable actionable = actionables.get(i);
                PendingIntent pendingIntent = getActionPendingIntentForActionable(context, actionable, unreadChat, stackBuilder, openChatIntent);
                NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, actionable.getActionableText(), pendingIntent).build();
                actions.add(action);
            }
        } else if (smartActionModel.getType() == BaseSmartActionModel.SmartActionType.TEXT) {
            final List<Actionable> actionables = HslJsonParser.getTextActionables(smartActionModel);
            if (actionables == null) {
                return actions;
            }
            final int actionCount = actionables.size() > 2 ? 2 : actionables.size();
            for (int i = 0; i < actionCount; i++) {
                final Actionable actionable = actionables.get(i);
                PendingIntent pendingIntent = getActionPendingIntentForActionable(context, actionable, unreadChat, stackBuilder, openChatIntent);
                NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, actionable.getActionableText(), pendingIntent).build();
                actions.add(action);
            }
        }
        return actions;
    }

    /**
     * Builds a fresh task stack for each action so the shared builder is not changed. Each
     * action's intent carries the actionable and the push extras, and a random request code with
     * FLAG_ONE_SHOT keeps each action separate and usable once.
     */
    private static PendingIntent getActionPendingIntentForActionable(Context context, Actionable actionable, Chat unreadChat, TaskStackBuilder stackBuilder, Intent openChatIntent) {
        final TaskStackBuilder actionStackBuilder = TaskStackBuilder.create(context);
        final Intent intent = new Intent(openChatIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("actionable_data", actionable);
        if (unreadChat.getExtraFromGcmPush() != null) {
            intent.putExtras(unreadChat.getExtraFromGcmPush());
        }
        // Adds the back stack for the Intent (but not the Intent itself)
        for (Intent parentIntent : stackBuilder.getIntents()) {
            actionStackBuilder.addNextIntent(parentIntent);
        }
        actionStackBuilder.addNextIntent(intent);

        return actionStackBuilder.getPendingIntent(new Random().nextInt(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the "Okay" action that starts LikeService with the chat model and any push extras. A
     * random request code keeps it apart from the likes of other notifications.
     */
    private static NotificationCompat.Action createLikeNotificationAction(Context context, Chat chat) {
        final Intent likeIntent = new Intent(context, LikeService.class);
        likeIntent.putExtra("intent_extra_chat", chat.getChatModel());

        final Bundle extraFromGcmPush = chat.getExtraFromGcmPush();
        if (extraFromGcmPush != null) {
            likeIntent.putExtras(extraFromGcmPush);
        }

        PendingIntent pendingLikeIntent = PendingIntent.getService(context, (new Random()).nextInt(), likeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Action.Builder(WelraroDrawables.ic_thumb_notification, "Okay", pendingLikeIntent).build();
    }

    /**
     * Drops a push id equal to the last one received. Any other id is fetched asynchronously
     * through ChatApi, and PushMessageCallback is given the id and the original bundle.
     */
    private static void getPushMessages(Context context, String pushIdentifier, Bundle bundle) {
        if (WelraroNotificationManager.isDuplicatePush(context, pushIdentifier)) {
            return;
        }

        ApiServiceFactory.create(ChatApi.class).getChatByPushId(pushIdentifier).enqueue(new PushMessageCallback(context, pushIdentifier, bundle));
    }

    private static boolean isDuplicatePush(Context context, String pushIdentifier) {
        String lastRecieved = PrefUtils.getLastReceivedPush(context);
        // Debug builds never treat a push as a duplicate. Otherwise, for example, a stored last id
        // "abc" makes a second "abc" push return true and be skipped.
        return (lastRecieved != null) && (pushIdentifier.equals(lastRecieved)) && !WelraroLib.isDebugEnabled();
    }

    private static boolean hasNoAlert(ChatModel chatModel) {
        // The marker is the NOALERT key wrapped in braces, so a body containing "{<key>}" anywhere
        // turns off the alert.
        return chatModel.getBody().contains(String.format(Locale.ENGLISH, "{%s}", SmartActionsHelper.Actions.NOALERT.key));

    }

    /**
     * A single message shows its own text in the collapsed view, and more than one shows a count.
     * For example, messageSize 3 gives "3 new messages", with all lines in the expanded view and a
     * summary that reads "<business>: 3 new messages". The notification is posted under the
     * business id, replacing the previous one for that business.
     */
    static void createEmojiBasedNotification(Context context, int messageSize, SpannableStringBuilder spannableStringBuilder,
                                             ChatModel chatModel, NotificationCompat.Builder builder, String businessName) {
        final String medium = context.getString(WelraroResources.welraro_font_medium);
        if (messageSize == 1) {
            builder.setContentText(spannableStringBuilder);
        } else {
            builder.setContentText(messageSize + " new messages");
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(businessName);
        bigTextStyle.setSummaryText(getLine(context, medium, chatModel.getBusinessName(), messageSize + " new messages"));
        bigTextStyle.bigText(spannableStringBuilder);
        builder.setStyle(bigTextStyle);

        NotificationManagerCompat.from(context).notify(chatModel.getBusinessId(), builder.build());
    }

    /**
     * Both spans cover text1 plus the colon. For example, "Shop" gives "Shop: 2 new messages",
     * with the medium font and bold applied to characters 0 to 5, which is "Shop:".
     */
    private static SpannableString getLine(Context context, String fontPrefix, String text1, String text2) {
        String text = String.format(Locale.ENGLISH, "%s: %s", text1, text2);
        SpannableString line = new SpannableString(text);
        line.setSpan(new FontSpan(context, fontPrefix), 0, text1.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        line.setSpan(new StyleSpan(Typeface.BOLD), 0, text1.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return line;
    }

    /**
     * Keeps the list order, newest first when coming from show, and skips lines that are empty
     * after emoji removal. Each kept line is followed by a newline, so non-empty output ends with
     * "\n".
     */
    static SpannableStringBuilder createEmojiMessages(List<String> messages) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        final int size = messages.size();
        for (int i = 0; i < size; i++) {
            CharSequence cs = EmojiLoader.getInstance().createTextStyleSpannableAndRemoveEmojis(messages.get(i));
            if (cs != null && cs.length() > 0) {
                spannableStringBuilder.append(cs).append("\n");
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Tries the picture notification first. If no bitmap loads, it posts the fallback message as a
     * text notification using the given message count.
     */
    static void createImageNotificationWithFallback(Context context, ChatModel chatModel, int messageSize,
                                                    String fallbackMessage, ImageRequest imageRequest, NotificationCompat.Builder builder) {
        boolean created = createEmojiBasedCarousalNotification(context, chatModel.getBusinessId(),
                chatModel.getBusinessName(), fallbackMessage, imageRequest, builder);
        if (!created) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(fallbackMessage);
            createEmojiBasedNotification(context, messageSize, stringBuilder, chatModel, builder, chatModel.getBusinessName());
        }
    }

    private static boolean createEmojiBasedCarousalNotification(Context context, int businessId, String businessName, String description,
                                                                ImageRequest imageRequest, NotificationCompat.Builder builder) {
        // The content text is set before the image load. The text fallback sets its own content
        // text afterwards, so this value only remains when the picture is shown.
        CharSequence charSequence = EmojiLoader.getInstance().createTextStyleSpannableAndRemoveEmojis(description);
        builder.setContentText(charSequence);
        // Returns true only when the bitmap loads. A null bitmap leaves nothing posted, and the
        // caller then uses the text fallback.
        Bitmap image = ImageLoader.loadBitmap(context, imageRequest, false);
        if (image != null) {
            showImageOrCardBasedNotification(context, businessId, businessName, charSequence, image, builder);
            return true;
        }
        return false;
    }

    /**
     * A null image leaves the big picture unset, and the notification is still posted. The
     * description becomes the expanded summary, and the notification goes out under businessId.
     */
    static void showImageOrCardBasedNotification(Context context, int businessId, String businessName,
                                                 CharSequence description, Bitmap image, NotificationCompat.Builder builder) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        if (image != null) {
            bigPictureStyle.bigPicture(image);
        }
        bigPictureStyle.setBigContentTitle(businessName);
        bigPictureStyle.setSummaryText(description);
        builder.setStyle(bigPictureStyle);
        NotificationManagerCompat.from(context).notify(businessId, builder.build());
    }
}
