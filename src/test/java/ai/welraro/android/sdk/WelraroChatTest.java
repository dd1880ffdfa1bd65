package ai.welraro.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ai.welraro.android.sdk.data.api.model.tabbedList.TabbedListTextOnlyActionable;
import ai.welraro.android.sdk.data.api.model.tabbedList.TabbedListTextOnlyPayload;
import ai.welraro.android.sdk.internal.WelraroUtils;
import ai.welraro.android.sdk.messaging.ChatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * W7 the chat with a business: Router.launchChannel opens the SDK's chat screen on the business's
 * conversation with its taskbox; what the user types goes to the back end, and the business's
 * reply comes over the chat connection into the open chat without a notification, with the
 * smart action it carries as a button; a task that opens a form puts the form in the chat, and
 * its answers go to the bot once every field is given (a picker's "Other" takes typed text, and
 * every option chosen gives their group's name). A route that opens the chat to trigger the
 * bot sends and shows its message; one with an automated message only sends it. A tabbed list's
 * text-only payload shows prices unless it turns them off.
 */
@RunWith(RobolectricTestRunner.class)
public class WelraroChatTest {

    @Rule
    public final WelraroRun run = new WelraroRun();

    /** A tabbed list's text-only actionable keeps prices on when its payload leaves the flag out. */
    @Test
    public void aTabbedListsPayloadShowsPricesUnlessItTurnsThemOff() {
        Gson gson = WelraroUtils.buildGson();
        String actionable = "{\"type\":\"TAB_LIST_TEXT_ONLY\",\"actionable_text\":\"Menu\",\"is_default\":0,"
                + "\"payload\":{\"message\":\"Menu\"%s}}";
        assertTrue(((TabbedListTextOnlyPayload) gson.fromJson(String.format(actionable, ""),
                TabbedListTextOnlyActionable.class).getPayload()).isPriceEnabled());
        assertFalse(((TabbedListTextOnlyPayload) gson.fromJson(String.format(actionable, ",\"price_enabled\":false"),
                TabbedListTextOnlyActionable.class).getPayload()).isPriceEnabled());
    }

    @Test
    public void aChatShowsItsTaskboxSendsWhatIsTypedAndShowsTheReplyWithItsSmartAction() throws Exception {
        ChatActivity chat = openChat("movietickets");
        assertTrue(WelraroRun.texts(chat).toString(), WelraroRun.texts(chat).contains("Book tickets"));

        ((EditText) chat.findViewById(R.id.composeText)).setText("Two seats for tonight");
        chat.findViewById(R.id.sendButton).performClick();
        WelraroRun.awaitMain("sent", () -> run.sentBodies().contains("Two seats for tonight"));
        assertTrue(WelraroRun.texts(chat).contains("Two seats for tonight"));

        run.standIn.deliver("1", 1, "Booked: row F. Questions? {call}{18001234567}");
        WelraroRun.awaitMain("reply shown", () -> WelraroRun.texts(chat).contains("Booked: row F. Questions?"));
        assertNull(shadowOf(run.app.getSystemService(NotificationManager.class)).getNotification(1));

        withText(chat, "Call 18001234567", Button.class).performClick();
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001234567", dial.getDataString());
    }

    @Test
    public void aTaskWithAFormPutsTheFormInTheChatAndSendsItsAnswers() throws Exception {
        ChatActivity chat = openChat("movietickets");
        withText(chat, "Book tickets").performClick();
        WelraroRun.awaitMain("form shown", () -> WelraroRun.texts(chat).contains("Book a show"));
        assertTrue(run.sentBodies().contains("Book tickets{task}"));
        Button send = (Button) withText(chat, "Send", Button.class);
        assertFalse(send.isEnabled());

        ((EditText) withHint(chat, "Movie")).setText("Dune");
        ((EditText) withHint(chat, "Seats")).setText("2");
        assertTrue(send.isEnabled());
        send.performClick();

        WelraroRun.awaitMain("answers sent", () -> run.sentBodies().contains("movie: Dune\nseats: 2\n{chatform}{1}{21}"));
        WelraroRun.awaitMain("form replaced by the answers", () -> !WelraroRun.texts(chat).contains("Book a show"));
        assertTrue(run.sentBodies().contains("Movie: Dune\nSeats: 2 {note}"));
    }

    @Test
    public void aPickersOtherOptionTakesTypedTextAndChoosingEveryOptionGivesTheirGroupName() throws Exception {
        ChatActivity chat = openChat("billpay");
        withText(chat, "Pay a bill", Button.class).performClick();
        WelraroRun.awaitMain("form shown", () -> WelraroRun.texts(chat).contains("Remind me on"));

        ((View) withText(chat, "Biller").getParent()).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) withHint(chat, "Other")).setText("Gas");

        ((View) withText(chat, "Remind me on").getParent()).performClick();
        AlertDialog days = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        days.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(WelraroRun.texts(chat).contains("Weekends"));

        withText(chat, "Send", Button.class).performClick();
        WelraroRun.awaitMain("answers sent", () -> sent("biller: Gas\nremind_on: Weekends\n{chatform}{2}{22}") != null);
    }

    @Test
    public void theBotsTriggerIsSentAndShownAndAnAutomatedMessageOnlySent() throws Exception {
        Activity host = signUp();
        Router.launchChannelAndTriggerBot(host, "movietickets", "Show me tonight's films", 7, "Host");
        ChatActivity trigger = opened(host);
        WelraroRun.awaitMain("trigger sent", () -> sent("Show me tonight's films") != null);
        assertEquals(7, sent("Show me tonight's films").get("gogo_message_type").getAsInt());
        assertTrue(WelraroRun.texts(trigger).contains("Show me tonight's films"));

        Router.launchChannelWithMesssage(host, "billpay", "wallet_help", "Host");
        ChatActivity automated = opened(host);
        WelraroRun.awaitMain("automated message sent", () -> sent("wallet_help") != null);
        assertEquals(2, sent("wallet_help").get("business_id").getAsInt());
        assertFalse(WelraroRun.texts(automated).contains("wallet_help"));
    }

    /** Syncs the businesses and signs the user up, as a host does; the host's screen. */
    private Activity signUp() throws Exception {
        run.init();
        WelraroRun.Result<Boolean> sync = new WelraroRun.Result<>();
        WelraroLib.performInitialDataSync(sync);
        sync.await();
        run.signUp();
        WelraroRun.awaitMain("subscribed", () -> run.standIn.isSubscribed("user1"));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The chat screen the host's route started. */
    private static ChatActivity opened(Activity host) {
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
    }

    private ChatActivity openChat(String viaName) throws Exception {
        Activity host = signUp();
        Router.launchChannel(host, viaName, "Host");
        return opened(host);
    }

    /** The message with the body the user sent, as the stand-in keeps it, or null. */
    private JsonObject sent(String body) {
        for (JsonObject message : run.sent()) {
            if (body.equals(message.get("body").getAsString())) {
                return message;
            }
        }
        return null;
    }

    /** The shown view of the class with the text. */
    private static View withText(Activity activity, String text, Class<? extends TextView> type) {
        for (View view : WelraroRun.views(activity)) {
            if (type.isInstance(view) && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static View withText(Activity activity, String text) {
        return withText(activity, text, TextView.class);
    }

    private static View withHint(Activity activity, String hint) {
        for (View view : WelraroRun.views(activity)) {
            if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
                return view;
            }
        }
        throw new AssertionError("no field " + hint);
    }
}
