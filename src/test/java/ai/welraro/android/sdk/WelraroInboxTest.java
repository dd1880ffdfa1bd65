/*
 * Robolectric tests that drive the SDK's routes into its inbox and chat screens against the test
 * server that WelraroRun starts before each test. The sign-up routes start
 * WelraroSyncAndSignUpActivity from a host activity. Robolectric only records that start, so each
 * test builds the screen from the recorded intent and then idles the main looper until the screen
 * starts the next activity. The inbox test works differently: it syncs, signs up and receives a
 * message through WelraroLib before opening the inbox, then reads the laid-out texts through
 * WelraroRun.texts.
 */
package ai.welraro.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import ai.welraro.android.sdk.data.local.DataHelper;
import ai.welraro.android.sdk.inbox.DefaultInboxActivity;
import ai.welraro.android.sdk.messaging.ChatActivity;
import ai.welraro.android.sdk.signup.WelraroSyncAndSignUpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;


/**
 * W2 the host's sign-up screen: Router.signUpAndLaunchInbox syncs the data, signs the user up
 * and opens the inbox, and Router.signUpAndLaunchChannel opens the chat with the host's message; W6 the inbox shows the offers as banners, each business with its latest
 * message and unread count, and the offers count.
 */
@RunWith(RobolectricTestRunner.class)
public class WelraroInboxTest {

    @Rule
    public final WelraroRun run = new WelraroRun();

    @Test
    public void signUpAndLaunchInboxSyncsSignsUpAndOpensTheInbox() throws Exception {
        // Init comes first, because the SDK answers calls made before it with a WelraroException,
        // as WelraroLibTest checks.
        run.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.signUpAndLaunchInbox(host, new SignUpData.Builder(SignUpData.AUTH_TYPE_BASIC).userFullName("Asha Rao")
                .userPhone("9876543210").build());

        // Robolectric records started activities instead of launching them, so the sign-up screen
        // is built by hand from this intent.
        Intent signUp = shadowOf(host).getNextStartedActivity();
        assertEquals(WelraroSyncAndSignUpActivity.class.getName(), signUp.getComponent().getClassName());
        WelraroSyncAndSignUpActivity screen = Robolectric.buildActivity(WelraroSyncAndSignUpActivity.class, signUp).setup().get();

        // peekNextStartedActivity leaves the intent in the queue, so the next line can still take
        // it with getNextStartedActivity.
        WelraroRun.awaitMain("inbox opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(DefaultInboxActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(WelraroLib.isUserLoggedIn());
        // The business name is only there because the sign-up screen also ran the initial data
        // sync.
        assertEquals("Movie Tickets", DataHelper.getBusiness("movietickets").getName());
    }

    /** W2: the sign-up route to a business's chat sends the host's automated message once the chat opens. */
    @Test
    public void signUpAndLaunchChannelSendsTheAutomatedMessage() throws Exception {
        run.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // "billpay" picks the business whose chat opens, and "wallet_help" is the text the test
        // then expects among the user's sent message bodies.
        Router.signUpAndLaunchChannel(host, new SignUpData.Builder(SignUpData.AUTH_TYPE_BASIC).userFullName("Asha Rao")
                .userPhone("9876543210").build(), "billpay", "wallet_help");

        WelraroSyncAndSignUpActivity screen = Robolectric.buildActivity(WelraroSyncAndSignUpActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WelraroRun.awaitMain("chat opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        // The message is checked on the server's side, where sentBodies lists only the messages
        // user 1 sent.
        WelraroRun.awaitMain("automated message sent", () -> run.sentBodies().contains("wallet_help"));
        chat.pause();
    }

    @Test
    public void theInboxShowsTheOffersAndEachBusinessesLatestMessage() throws Exception {
        run.init();
        // Syncing first stores the businesses and offers that the inbox rows and banners are drawn
        // from.
        WelraroRun.Result<Boolean> sync = new WelraroRun.Result<>();
        WelraroLib.performInitialDataSync(sync);
        sync.await();
        WelraroRun.Result<ai.welraro.android.sdk.data.model.User> user = new WelraroRun.Result<>();
        WelraroLib.signUp(new SignUpData.Builder(SignUpData.AUTH_TYPE_BASIC).userFullName("Asha Rao").userPhone("9876543210")
                .userCity("Mumbai").userCityAirportCode("BOM").build(), user);
        user.await();
        // Waits for the chat connection to subscribe for user1, so the message delivered next has
        // a subscriber to arrive through.
        WelraroRun.awaitMain("subscribed", () -> run.standIn.isSubscribed("user1"));
        run.standIn.deliver("1", 2, "Your electricity bill is due");
        // The last received id rises above zero only once the delivered message has been stored on
        // the device.
        WelraroRun.awaitMain("message received", () -> WelraroCache.INSTANCE.getLastReceivedId() > 0);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.launchInbox(host);
        DefaultInboxActivity inbox = Robolectric.buildActivity(DefaultInboxActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();

        // Both texts are awaited because the offer banners and the message rows can fill in at
        // different moments.
        WelraroRun.awaitMain("rows shown", () -> WelraroRun.texts(inbox).contains("Two movie tickets for one")
                && WelraroRun.texts(inbox).contains("Your electricity bill is due"));
        List<String> texts = WelraroRun.texts(inbox);
        // Bill Payments, the business that just received a message, must be listed above Movie
        // Tickets; lastIndexOf compares the last place each name takes in the text list.
        assertTrue(texts.toString(), texts.lastIndexOf("Bill Payments") < texts.lastIndexOf("Movie Tickets"));
        // "1" is the unread count that the single delivered message leaves on its business.
        assertTrue(texts.toString(), texts.contains("1"));
        assertTrue(texts.toString(), !texts.contains("Cashback on power bills"));
        // The offers count is awaited on its own because its view may be filled after the rows.
        WelraroRun.awaitMain("offers count", () -> "2".equals(((TextView) inbox.findViewById(R.id.tv_offers_count)).getText().toString()));
    }
}
