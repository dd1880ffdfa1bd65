/*
 * Robolectric tests of push handling and the chat connection against WelraroRun's test server.
 * WelraroNotificationManager decides from the push data whether a push is the SDK's. It then acts
 * on the push type: syncing messages, showing a carried message, setting wallet and queueing
 * state, or syncing businesses. Posted notifications are read back by id from Robolectric's
 * notification manager shadow, and the like and voice-reply services are started directly with a
 * received chat. The connection tests drop the client from the broker side and deliver a message
 * while it is down. They then check that a connectivity broadcast brings back both the connection
 * and the missed message.
 */
package ai.welraro.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import ai.welraro.android.sdk.data.local.DataHelper;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.internal.PrefUtils;
import ai.welraro.android.sdk.mqtt.WelraroMqttClient;
import ai.welraro.android.sdk.notification.LikeService;
import ai.welraro.android.sdk.notification.VoiceReplyService;
import ai.welraro.android.sdk.notification.WelraroNotificationManager;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * W5 push: the device's token reaches the back end, the SDK's pushes are told from others and
 * each type is handled, and the notification's actions answer the business; W14 the chat
 * connection: the client logs in to the stand-in's broker after sign-up, messages arrive over it,
 * and it comes back, with the messages missed, when the network does.
 */
@RunWith(RobolectricTestRunner.class)
public class WelraroPushTest {

    @Rule
    public final WelraroRun run = new WelraroRun();

    @Test
    public void aTokenSetBeforeSignUpReachesTheBackEndWithTheUser() throws Exception {
        run.init();
        // The token is set before any user exists, and the check below shows it is still sent once
        // sign-up has run.
        WelraroLib.setFcmDeviceToken(run.app, "fcm-token-1");
        run.signUp();

        // Device registration runs in the background, so the test waits until the user's record
        // gains a devices array.
        WelraroRun.awaitMain("device registered", () -> run.standIn.users.get("1").has("devices"));
        JsonObject device = run.standIn.users.get("1").getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals("fcm-token-1", device.get("token").getAsString());
        assertEquals("fcm", device.get("type").getAsString());
    }

    @Test
    public void eachPushTypeIsHandled() throws Exception {
        run.init();
        run.signUp();
        // The handling below starts from a live connection, which the test then drops on purpose.
        WelraroRun.awaitMain("connected", () -> WelraroMqttClient.getInstance(run.app).isConnected());
        // Mapping fromWelraro to null removes the marker key, so the data holds only the type and
        // is not taken as the SDK's push.
        assertFalse(WelraroNotificationManager.isWelraroNotification(push("type", "sync_msg", "fromWelraro", null)));
        assertTrue(WelraroNotificationManager.isWelraroNotification(push("type", "sync_msg")));

        // Messages are synced on a push while the chat connection is down.
        WelraroMqttClient.getInstance(run.app).disconnect();
        // Clearing the server's messages leaves the one delivered next as the only message to
        // sync.
        run.standIn.messages.clear();
        JsonObject missed = run.standIn.deliver("1", 1, "Your tickets are booked");
        WelraroNotificationManager.handleNotification(run.app, push("type", "sync_msg"));
        // The notification is looked up by the business id the message was delivered for, which is
        // 1 here.
        WelraroRun.awaitMain("synced message notified", () -> notification(1) != null);
        assertEquals("Movie Tickets", notification(1).extras.getString(Notification.EXTRA_TITLE));
        // The last received id moving to the missed message's id shows that the sync fetched it
        // while the connection was down.
        assertEquals(missed.get("id").getAsLong(), WelraroCache.INSTANCE.getLastReceivedId());

        Map<String, String> payload = push("type", "message_payload");
        // A message_payload push carries the message as a JSON string in chat_obj; its business_id
        // of 2 is why notification 2 is awaited below.
        payload.put("chat_obj", "{\"id\": 900, \"body\": \"Bill due tomorrow\", \"business_id\": 2,"
                + " \"business_name\": \"Bill Payments\", \"business_via_name\": \"billpay\"}");
        WelraroNotificationManager.handleNotification(run.app, payload);
        WelraroRun.awaitMain("payload notified", () -> notification(2) != null);

        WelraroNotificationManager.handleNotification(run.app, push("type", "wallet_created", "message", "Your wallet is ready"));
        // wallet_created sets the flag at once, with no wait on the looper.
        assertTrue(WelraroLib.isWalletCreated());
        // Queueing is switched on first so the test can see the queueing push turn it off.
        PrefUtils.setQueueingOn(run.app, true);
        WelraroNotificationManager.handleNotification(run.app, push("type", "queueing", "message", "An agent is free"));
        assertFalse(PrefUtils.getLastQueueingStatus(run.app));
        // The queueing message is posted as big text under the fixed id 427845.
        assertEquals("An agent is free", notification(427845).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        WelraroNotificationManager.handleNotification(run.app, push("type", "sync_data"));
        // sync_data starts a business sync; nothing in this test synced businesses before it.
        WelraroRun.awaitMain("businesses synced", () -> DataHelper.getBusiness("movietickets") != null);
    }

    @Test
    public void aPushFromAnotherSenderOrWithoutAUserIsLeftAlone() throws Exception {
        run.init();
        // No user is signed up, so even a push marked as the SDK's must change nothing here,
        // although with a user the same push sets the flag.
        WelraroNotificationManager.handleNotification(run.app, push("type", "wallet_created"));

        assertFalse(PrefUtils.isWalletCreated(run.app));
    }

    @Test
    public void theNotificationsActionsAnswerTheBusiness() throws Exception {
        run.init();
        run.signUp();
        // The chat is built as received from business 1 and is passed to both services under
        // "intent_extra_chat".
        ChatModel received = ChatModel.createForBusinessMsg("{image}{https://img.example/a.png}", ChatModel.ChatType.IMAGE,
                "Movie Tickets", "movietickets", 1, 1);
        // A host notification under id 7 lets the test check that the services leave other
        // notifications alone.
        run.app.getSystemService(NotificationManager.class).notify(7,
                new Notification.Builder(run.app, "host").setSmallIcon(android.R.drawable.ic_dialog_info).build());

        Intent like = new Intent(run.app, LikeService.class).putExtra("intent_extra_chat", received);
        // startCommand's second argument is the start id, and each service gets its own.
        Robolectric.buildService(LikeService.class, like).create().startCommand(0, 1);
        Intent reply = new Intent(run.app, VoiceReplyService.class).putExtra("intent_extra_chat", received);
        Bundle spoken = new Bundle();
        spoken.putCharSequence(WelraroNotificationManager.EXTRA_VOICE_REPLY, "Two seats please");
        // addResultsToIntent stores the spoken text under EXTRA_VOICE_REPLY, the way the system
        // delivers an inline notification reply.
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(WelraroNotificationManager.EXTRA_VOICE_REPLY).build()},
                reply, spoken);
        Robolectric.buildService(VoiceReplyService.class, reply).create().startCommand(0, 2);

        // The like is checked only after the reply arrives, because its service was started first.
        WelraroRun.awaitMain("both sent", () -> run.sentBodies().contains("Two seats please"));
        // A like goes out as the body "{emoticon}{thumbsup}".
        assertTrue(run.sentBodies().contains("{emoticon}{thumbsup}"));
        assertTrue("the host app's own notification stays", notification(7) != null);
    }

    @Test
    public void theChatConnectionDeliversAndComesBackWithTheNetwork() throws Exception {
        run.init();
        run.signUp();
        // Waits for the subscription so the message delivered next has a subscriber to arrive
        // through.
        WelraroRun.awaitMain("subscribed", () -> run.standIn.isSubscribed("user1"));

        run.standIn.deliver("1", 2, "Your bill is paid");
        WelraroRun.awaitMain("delivered message notified", () -> notification(2) != null);

        Robolectric.buildActivity(Activity.class).create().start();
        run.standIn.disconnect("android-user1");
        // Dropping the client id android-user1 on the broker's side makes the client lose its
        // connection without its own disconnect call.
        WelraroRun.awaitMain("connection lost", () -> !WelraroMqttClient.getInstance(run.app).isConnected());
        // Delivered while the device is offline, this message can only reach it through a sync
        // after reconnecting.
        JsonObject missed = run.standIn.deliver("1", 1, "Show starts at 7");
        // The receiver is called directly with the connectivity broadcast's action, as the system
        // would deliver it.
        new NetworkChangeReceiver().onReceive(run.app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));

        WelraroRun.awaitMain("reconnected", () -> WelraroMqttClient.getInstance(run.app).isConnected());
        // Equality with the missed message's id shows that the catch-up sync ran.
        WelraroRun.awaitMain("missed message synced", () -> WelraroCache.INSTANCE.getLastReceivedId() == missed.get("id").getAsLong());
    }

    /**
     * Builds push data that always starts with fromWelraro set to "true" and then applies the
     * key/value pairs in order, where a null value removes the key. For example, push("type",
     * "sync_msg", "fromWelraro", null) gives {type=sync_msg}. An odd number of arguments makes
     * keyValues[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> push(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        data.put("fromWelraro", "true");
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] == null) {
                data.remove(keyValues[i]);
            } else {
                data.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return data;
    }

    /**
     * Returns what the notification manager's shadow holds under this id, or null if nothing is
     * posted there.
     */
    private Notification notification(int id) {
        return shadowOf(run.app.getSystemService(NotificationManager.class)).getNotification(id);
    }
}
