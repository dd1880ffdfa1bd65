package ai.welraro.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;

import ai.welraro.android.sdk.messaging.ChatActivity;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * W7 the chat with a business: Router.launchChannel opens the SDK's chat screen on the business's
 * conversation with its taskbox; what the user types goes to the back end, and the business's
 * reply comes over the chat connection into the open chat without a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class WelraroChatTest {

    @Rule
    public final WelraroRun run = new WelraroRun();

    @Test
    public void aChatShowsItsTaskboxSendsWhatIsTypedAndShowsTheReply() throws Exception {
        ChatActivity chat = openChat("movietickets");
        assertTrue(WelraroRun.texts(chat).toString(), WelraroRun.texts(chat).contains("Book tickets"));

        ((EditText) chat.findViewById(R.id.composeText)).setText("Two seats for tonight");
        chat.findViewById(R.id.sendButton).performClick();
        WelraroRun.awaitMain("sent", () -> sentBodies().contains("Two seats for tonight"));
        assertTrue(WelraroRun.texts(chat).contains("Two seats for tonight"));

        run.standIn.deliver("1", 1, "Booked: row F");
        WelraroRun.awaitMain("reply shown", () -> WelraroRun.texts(chat).contains("Booked: row F"));
        assertNull(shadowOf(run.app.getSystemService(NotificationManager.class)).getNotification(1));
    }

    /** Syncs the businesses, signs the user up and opens the business's chat as a host does. */
    private ChatActivity openChat(String viaName) throws Exception {
        run.init();
        WelraroRun.Result<Boolean> sync = new WelraroRun.Result<>();
        WelraroLib.performInitialDataSync(sync);
        sync.await();
        run.signUp();
        WelraroRun.awaitMain("subscribed", () -> run.standIn.isSubscribed("user1"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.launchChannel(host, viaName, "Host");
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
    }

    /** The bodies of the messages the user sent, as the stand-in keeps them. */
    private List<String> sentBodies() {
        List<String> bodies = new ArrayList<>();
        for (JsonObject message : run.standIn.messages.getOrDefault("1", Collections.emptyList())) {
            if (message.get("direction").getAsBoolean()) {
                bodies.add(message.get("body").getAsString());
            }
        }
        return bodies;
    }
}
