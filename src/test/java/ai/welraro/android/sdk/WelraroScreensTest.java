/*
 * Drives each SDK screen the way a host app would: a test calls run.init() (and run.signUp() where
 * a user is needed), opens a screen through Router or the screen's own start method on a bare host
 * activity, then builds the intent that was recorded into a real activity with Robolectric so its
 * views can be clicked and filled. Results are read from three places: the intents and result
 * codes kept by Robolectric's shadows, the records the run's back end keeps in run.standIn, and
 * the SDK's own stores. Work that completes later on the main thread is waited for with awaitMain,
 * which polls a condition. DeviceContacts serves the contacts picker from an in-memory SQLite
 * database registered under the contacts authority.
 */
package ai.welraro.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.Looper;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.EditText;

import ai.welraro.android.sdk.address.AddressHelper;
import ai.welraro.android.sdk.address.SaveAddressActivity;
import ai.welraro.android.sdk.address.SelectAddressActivity;
import ai.welraro.android.sdk.data.api.model.Address;
import ai.welraro.android.sdk.data.local.db.ChatStore;
import ai.welraro.android.sdk.data.local.db.WelraroDatabaseHelper;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.data.api.hsl.CarouselPayload;
import ai.welraro.android.sdk.data.api.hsl.ShoppingDefaultPayload;
import ai.welraro.android.sdk.data.local.DataHelper;
import ai.welraro.android.sdk.details.CarouselDetailActivity;
import ai.welraro.android.sdk.data.api.QueryResults;
import ai.welraro.android.sdk.details.FullScreenMenuActivity;
import ai.welraro.android.sdk.search.SearchActivity;
import ai.welraro.android.sdk.details.RestaurantDetailActivity;
import ai.welraro.android.sdk.data.api.model.payment.PaymentSmartAction;
import ai.welraro.android.sdk.feedback.AgentDetailsActivity;
import ai.welraro.android.sdk.messaging.viewholder.PaymentSmartActionView;
import ai.welraro.android.sdk.offers.OffersActivity;

import ai.welraro.android.sdk.payment.PaymentApiFactory;
import ai.welraro.android.sdk.search.contacts.ContactsPickerActivity;
import ai.welraro.android.sdk.share.ShareUtils;
import ai.welraro.android.sdk.web.CustomTabs;
import ai.welraro.android.sdk.web.WebViewActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's screens as the host opens them through Router, against the stand-in: W10 a new
 * address picked on the map is saved with the back end and kept, one without its flat is
 * refused, and an edited one given a new place is updated; W11 all offers, with their count; W12 the wallet's routes reach the payment module
 * (its stand-in), the balance the back end gives, or its absence, is announced, and a payment
 * request in the chat asks to pay until it is paid or expires; W8 a link the
 * device has no custom tabs for opens in the SDK's web screen, and sharing lists the apps that
 * can and adds the user's referral, a contact found by name is picked, and an order typed on a
 * menu is sent to the business's chat, and one typed on a restaurant's card goes back with the card's
 * message, a carousel card's call to action goes back to the chat, and a form field's search finds
 * a result by its title; W9 a rating of the agent is sent
 * with its reason, and the chat that asked for it stops asking.
 */
@RunWith(RobolectricTestRunner.class)
public class WelraroScreensTest {

    /**
     * Supplies each test's application and back end; run.init() must come first in every test, and
     * run.signUp() creates the user whose back-end record the tests read under the key "1".
     */
    @Rule
    public final WelraroRun run = new WelraroRun();

    /**
     * One address is followed through its whole life: a refused save, an accepted save, then an
     * edit that keeps the same id.
     */
    @Test
    public void aNewAddressIsSavedOneWithoutItsFlatRefusedAndAnEditedOneUpdated() throws Exception {
        run.init();
        run.signUp();
        // The host only starts intents; shadowOf(host) records them, so each screen is built from
        // exactly the intent Router made.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.addAddress(host);
        // setup() runs create, start and resume and makes the screen visible, so its views exist
        // before they are clicked.
        SaveAddressActivity screen = Robolectric.buildActivity(SaveAddressActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();

        // The pick-location click must start the map screen for a result; that screen never runs
        // here, and its answer is fed back by hand below.
        screen.findViewById(R.id.lebel_pick_your_location).performClick();
        // getNextStartedActivityForResult removes the request from the shadow's queue; the same
        // intent is passed to receiveResult so the answer reaches the screen with the request code
        // it used.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectAddressActivity.class.getName(), pick.getComponent().getClassName());
        // Carries what the map screen would return; the pincode 400001 is checked again later on
        // the locally stored copy.
        Address picked = new Address();
        picked.setFormattedAddress("MG Road, Fort, Mumbai");
        picked.setLatitude("18.9322");
        picked.setLongitude("72.8347");
        picked.setPincode("400001");
        // The extra key must match the one the screen reads its picked address from.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_extra_query_result", picked));

        // First save, with the flat field still empty.
        screen.onSaveButtonClicked(null);
        // The refusal shows as an error on the flat field, and the user's back-end record still
        // has no addresses list at all.
        assertNotNull(((EditText) screen.findViewById(R.id.flat_et)).getError());
        assertTrue(run.standIn.users.get("1").get("addresses") == null);

        ((EditText) screen.findViewById(R.id.flat_et)).setText("12B");
        // Chooses the Home tag, which reaches the back end as the nickname "Home".
        screen.findViewById(R.id.address_home_button).performClick();
        screen.onSaveButtonClicked(null);

        // The save goes through the back end, and the screen finishes only once it answers, so
        // results are read only after isFinishing turns true.
        WelraroRun.awaitMain("saved", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject saved = run.standIn.users.get("1").getAsJsonArray("addresses").get(0).getAsJsonObject();
        assertEquals("Home", saved.get("nickname").getAsString());
        assertEquals("12B", saved.get("flat_no").getAsString());
        // The local copy must carry the id the back end gave, since the edit below sends that id
        // to update the same record.
        Address stored = AddressHelper.getAddresses().get(0);
        assertEquals("400001", stored.getPincode());
        assertEquals(saved.get("id").getAsInt(), stored.getId());

        // Editing it and picking another place on the map updates it; no second address is made.
        Router.editAddress(host, stored);
        SaveAddressActivity edit = Robolectric.buildActivity(SaveAddressActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        // Takes the same path as the pick-location click, called directly.
        edit.getLocationFromMap(null);
        Intent repick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Reuses the same Address object and changes only its place text.
        picked.setFormattedAddress("Linking Road, Bandra, Mumbai");
        shadowOf(edit).receiveResult(repick, Activity.RESULT_OK, new Intent().putExtra("intent_extra_query_result", picked));
        // The flat is not typed again here, yet the save still succeeds, as the waits and counts
        // below show.
        edit.onSaveButtonClicked(null);
        WelraroRun.awaitMain("updated", edit::isFinishing);
        // Exactly one address on both sides proves the save updated the record instead of adding a
        // second one.
        assertEquals(1, run.standIn.users.get("1").getAsJsonArray("addresses").size());
        assertEquals(1, AddressHelper.getAddresses().size());
    }

    @Test
    public void walletRoutesReachThePaymentModuleAndItsBalanceIsAnnounced() throws Exception {
        run.init();
        // Collects broadcast actions in arrival order; the waits below read this list.
        List<String> broadcasts = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        // Both the balance and the wallet-down actions are heard, and only through
        // LocalBroadcastManager.
        IntentFilter filter = new IntentFilter(WelraroLib.INTENT_FILTER_ACTION_WALLET_BALANCE);
        filter.addAction(WelraroLib.INTENT_FILTER_ACTION_WALLET_DOWN);
        LocalBroadcastManager.getInstance(run.app).registerReceiver(receiver, filter);
        // A sign-up with the smart wallet turned on is what leads to the balance being fetched and
        // announced.
        WelraroRun.Result<ai.welraro.android.sdk.data.model.User> user = new WelraroRun.Result<>();
        WelraroLib.signUp(new SignUpData.Builder(SignUpData.AUTH_TYPE_BASIC).userFullName("Asha Rao")
                .shouldUseSmartWallet(true).build(), user);
        user.await();
        // Any broadcast ends this wait; the balance of 250 comes from the wallet details in the
        // user's back-end record.
        WelraroRun.awaitMain("balance announced", () -> !broadcasts.isEmpty());
        assertEquals(250f, WelraroLib.getWalletBalance(), 0f);

        // With the balance removed from the back end, the next read of the user finds none.
        run.standIn.users.get("1").getAsJsonObject("wallet_details").remove("balance");
        // Triggers the reread whose missing balance leads to the wallet-down broadcast awaited
        // next.
        WelraroSingleton.INSTANCE.performUser2(false);
        WelraroRun.awaitMain("wallet down announced", () -> broadcasts.contains(WelraroLib.INTENT_FILTER_ACTION_WALLET_DOWN));
        assertTrue(WelraroLib.isSmartWalletDown());

        // Cleared so that only the four Router calls below are compared.
        PaymentApiFactory.calls.clear();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.showWallet(host);
        Router.showWalletHistory(host);
        Router.addMoneyToWallet(host);
        Router.proceedToPayment(host, null, 9);
        // Each entry is a call on the payment module recorded as text, in call order: showWallet
        // and addMoneyToWallet both open the wallet screen with 0, the history route with 1, and
        // proceedToPayment passes its 9 through.
        assertEquals(Arrays.asList("launchWalletScreen 0", "launchWalletScreen 1", "launchWalletScreen 0", "proceedToPayment 0 9"),
                PaymentApiFactory.calls);

        // A business chat message of the payment smart-action type; the payment view below renders
        // it.
        ChatModel request = ChatModel.createForBusinessMsg("{payment}", ChatModel.ChatType.SMART_ACTION_PAYMENT, "Bill Payments",
                "billpay", 2, 1);
        // The id 700 is the key the completed-payments cache is checked against.
        request.setId(700);
        // Inflated with no parent; setMessage alone fills the view.
        PaymentSmartActionView pay = (PaymentSmartActionView) LayoutInflater.from(host).inflate(R.layout.welraro_payment_smart_action, null);
        // Before payment, the button asks for 250 and stays enabled.
        pay.setMessage(new Chat(request), new PaymentSmartAction(2).amount(250).expiryTime("3600"));
        TextView cta = pay.findViewById(R.id.smart_action_text);
        assertEquals("Pay ₹250", cta.getText().toString());
        assertTrue(pay.isEnabled());
        // Marking chat 700 as paid, then binding the same message again, switches the text to the
        // paid form and disables the view.
        WelraroCache.INSTANCE.addChatIdToCompletedPayments(700);
        pay.setMessage(new Chat(request), new PaymentSmartAction(2).amount(250).expiryTime("3600"));
        assertEquals("You paid ₹250", cta.getText().toString());
        assertTrue(!pay.isEnabled());
        // The creation time moves 7,200,000 ms (two hours) back, and the id changes to 701 so the
        // paid entry for 700 no longer applies; with expiry "3600" the request now reads as
        // expired.
        request.setCreatedAt(System.currentTimeMillis() - 7_200_000);
        request.setId(701);
        pay.setMessage(new Chat(request), new PaymentSmartAction(2).amount(99.5f).expiryTime("3600"));
        assertEquals("Payment request expired", cta.getText().toString());
    }

    @Test
    public void aLinkWithoutABrowsersCustomTabsOpensInTheSdksWebScreen() throws Exception {
        run.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's package manager lists no browser offering custom tabs, so the launch falls
        // back to the SDK's web screen.
        new CustomTabs().launch(host, "https://help.example.com/faq");

        // The fallback is started for a result on the host.
        Intent web = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The web view loads the URL unchanged.
        assertEquals("https://help.example.com/faq", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        // The title is only the host part of the URL.
        assertEquals("help.example.com", screen.getTitle().toString());
    }

    @Test
    public void aLowRatingOfTheAgentIsSentWithItsReason() throws Exception {
        run.init();
        WelraroRun.Result<Boolean> sync = new WelraroRun.Result<>();
        // The initial sync reports through sync; await blocks until it does, so sign-up starts
        // only after the sync has finished.
        WelraroLib.performInitialDataSync(sync);
        sync.await();
        run.signUp();
        // The body starts with the "{feedback}" marker; the final wait checks that the stored copy
        // loses it once the rating is sent.
        ChatModel asking = ChatModel.createForBusinessMsg("{feedback}How did we do?", ChatModel.ChatType.TEXT, "Bill Payments",
                "billpay", 2, 1);
        asking.setId(500);
        // Stored so that storedBody can later find row 500 in the chats table.
        ChatStore.getInstance().insertChat(new Chat(asking));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AgentDetailsActivity.startWithChat(host, asking, "Chat");
        AgentDetailsActivity screen = Robolectric.buildActivity(AgentDetailsActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();

        // Rating 2 is picked; idling the main looper then runs whatever the click posted before
        // the reason is typed.
        screen.findViewById(R.id.rating_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.custom_text)).setText("Took too long");
        screen.findViewById(R.id.send).performClick();

        // Sending goes through the back end, so the test waits until its feedback list holds an
        // entry.
        WelraroRun.awaitMain("feedback sent", () -> !run.standIn.feedback.isEmpty());
        JsonObject sent = run.standIn.feedback.get(0);
        assertEquals(2, sent.get("query_rating").getAsInt());
        assertEquals("Took too long", sent.get("feedback").getAsString());
        // A rating of 2 is sent with query_resolved false.
        assertEquals(false, sent.get("query_resolved").getAsBoolean());
        // The marker is removed after the send, so it is polled rather than read at once.
        WelraroRun.awaitMain("feedback marker removed", () -> !storedBody(500).contains("{feedback}"));
    }

    /**
     * Reads the body column of one chats row straight from SQLite; it returns an empty string when
     * no row has that id.
     */
    private static String storedBody(long chatId) {
        // try-with-resources closes the cursor on both the found and the not-found path.
        try (Cursor cursor = WelraroDatabaseHelper.getInstance().getReadableDatabase().query("chats", null, "id = ?",
                new String[]{String.valueOf(chatId)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("body")) : "";
        }
    }

    @Test
    public void sharingOffersTheAppsThatCanAndAddsTheUsersReferral() throws Exception {
        run.init();
        WelraroRun.Result<ai.welraro.android.sdk.data.model.User> user = new WelraroRun.Result<>();
        // Referral is switched on at sign-up, so the user has the code that the shared text ends
        // with.
        WelraroLib.signUp(new SignUpData.Builder(SignUpData.AUTH_TYPE_BASIC).userFullName("Asha Rao")
                .shouldUseReferralSystem(true).build(), user);
        user.await();
        // Describes one app that can receive plain-text shares; nonLocalizedLabel is the label the
        // sheet shows.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "com.example.messenger.Share";
        messenger.nonLocalizedLabel = "Messenger";
        // Registered against an ACTION_SEND intent of type text/plain, so a lookup for that intent
        // finds this app.
        shadowOf(run.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        ShareUtils.shareText(host, "Look at this deal", true);

        // The share sheet is a dialog, reached through the latest dialog the shadow saw.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView targets = sheet.findViewById(R.id.recycler_share);
        // A RecyclerView creates no child rows until it is measured and laid out: 1080 px wide
        // exactly, up to 1920 px tall.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 1080, 1920);
        // The only target registered is the first row.
        TextView target = (TextView) targets.getChildAt(0);
        assertEquals("Messenger", target.getText().toString());
        target.performClick();
        // The chosen app is started from the application context, so the application's shadow
        // records it.
        Intent shared = shadowOf(run.app).getNextStartedActivity();
        assertEquals("com.example.messenger", shared.getComponent().getPackageName());
        // The shared text is the message, a blank line, then the referral line.
        assertEquals("Look at this deal\n\nJoin with my code FP1ASHA: https://futurepay.example/r/FP1ASHA",
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void allOffersShowAPageAtATimeWithTheirCount() throws Exception {
        run.init();
        run.signUp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.showAllOffers(host);
        // Only create() runs here, so the observer below is attached before start and resume begin
        // loading; inserts made earlier would be missed.
        ActivityController<OffersActivity> screen = Robolectric.buildActivity(OffersActivity.class, shadowOf(host).getNextStartedActivity()).create();
        OffersActivity offers = screen.get();

        RecyclerView list = offers.findViewById(R.id.recyclerview);
        // A one-element array, because the anonymous observer cannot assign a local variable.
        int[] inserted = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        // The rest of the lifecycle, which starts loading the first page.
        screen.start().postCreate(null).resume().visible();
        // Four items are the page's three offers plus one footer row.
        WelraroRun.awaitMain("first page", () -> list.getAdapter().getItemCount() == 4);
        // The page's rows are announced as new rows above the footer.
        assertEquals(3, inserted[0]);
        // The toolbar title carries the offer count.
        assertEquals("3 offers", ((Toolbar) offers.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void aContactFoundByNameIsPickedAndHandedBack() throws Exception {
        run.init();
        // READ_CONTACTS is granted before the picker opens, since the platform requires it for
        // contact queries.
        shadowOf(run.app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // Registered under ContactsContract.AUTHORITY, so the picker's contact queries reach
        // DeviceContacts.
        DeviceContacts contacts = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        contacts.add(1, "Asha Rao", "9876543210");
        contacts.add(2, "Ravi Kumar", "+91 91234 56789");
        // Front Desk has no number, so it gets no phones row and has_phone_number 0.
        contacts.add(3, "Front Desk", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsPickerActivity.start(host, 5);
        ContactsPickerActivity picker = Robolectric.buildActivity(ContactsPickerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        RecyclerView list = picker.findViewById(R.id.contactsList);
        // Only the two contacts with a number are listed.
        WelraroRun.awaitMain("contacts with a number", () -> list.getAdapter().getItemCount() == 2);
        ((EditText) picker.findViewById(R.id.contactsName)).setText("avi");
        WelraroRun.awaitMain("found by name", () -> list.getAdapter().getItemCount() == 1);
        // Lays the list out so its row exists and can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // The click selects the contact; the done menu item hands it back.
        list.getChildAt(0).performClick();
        shadowOf(picker).clickMenuItem(R.id.done);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The selected contact comes back as JSON text under "selected_contact".
        JsonObject picked = com.google.gson.JsonParser.parseString(
                shadowOf(picker).getResultIntent().getStringExtra("selected_contact")).getAsJsonObject();
        assertEquals("Ravi Kumar", picked.get("name").getAsString());
        // The number is returned as stored, spaces and plus sign included.
        assertEquals("+91 91234 56789", picked.getAsJsonArray("mobile_numbers").get(0).getAsString());
    }

    @Test
    public void anOrderTypedOnAMenuIsSentToTheBusinessChat() throws Exception {
        run.init();
        run.signUp();
        // Started from the application context, with a single menu image, hence "1 of 1".
        FullScreenMenuActivity.start(run.app, "https://assets.example/menu.png", 2, "billpay", "Bill Payments");
        FullScreenMenuActivity menu = Robolectric.buildActivity(FullScreenMenuActivity.class,
                shadowOf(run.app).getNextStartedActivity()).setup().get();
        assertEquals("1 of 1", ((TextView) menu.findViewById(R.id.pager_current_index)).getText().toString());

        ((EditText) menu.findViewById(R.id.restaurant_order_text)).setText("Two masala dosas");
        // Send finishes the screen at once; the message reaches the back end afterwards, hence the
        // wait.
        menu.findViewById(R.id.restaurant_order_send).performClick();
        assertTrue(menu.isFinishing());
        // getOrDefault gives an empty list while user "1" has no messages, so the poll never meets
        // a null.
        WelraroRun.awaitMain("order sent", () -> run.standIn.messages.getOrDefault("1", new ArrayList<>()).stream()
                .anyMatch(message -> message.get("body").getAsString().equals("Two masala dosas")
                        && message.get("business_via_name").getAsString().equals("billpay")));
    }

    @Test
    public void aRestaurantsOrderGoesBackWithItsCardsMessage() throws Exception {
        run.init();
        // A card with two images and one default TEXT_ONLY actionable whose payload holds
        // gogo_message.
        CarouselPayload restaurant = JsonManager.getInstance().getGson().fromJson("{\"title\": \"Dosa Corner\","
                + " \"sub_title\": \"South Indian\", \"images\": [\"https://assets.example/m1.png\","
                + " \"https://assets.example/m2.png\"], \"actionables\": [{\"type\": \"TEXT_ONLY\", \"is_default\": 1,"
                + " \"actionable_text\": \"What would you like?\", \"payload\": {\"gogo_message\": \"for delivery\"}}]}",
                CarouselPayload.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RestaurantDetailActivity.startWithPayload(host, 7, restaurant, 2);
        RestaurantDetailActivity detail = Robolectric.buildActivity(RestaurantDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Dosa Corner", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        // Two images give the pager "1 of 2".
        assertEquals("1 of 2", ((TextView) detail.findViewById(R.id.pager_current_index)).getText().toString());
        EditText order = detail.findViewById(R.id.restaurant_order_text);
        // The order field's hint comes from the default actionable's actionable_text.
        assertEquals("What would you like?", order.getHint().toString());

        order.setText("Two masala dosas");
        detail.findViewById(R.id.restaurant_order_send).performClick();
        // The result is set at once, without any back-end call.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The returned order is the typed text, a space, then the payload's gogo_message.
        assertEquals("Two masala dosas for delivery",
                shadowOf(detail).getResultIntent().getStringExtra("intent_extra_key_restaurant_order"));
    }

    @Test
    public void aCarouselCardsCallToActionGoesBackToTheChat() throws Exception {
        run.init();
        WelraroRun.Result<Boolean> sync = new WelraroRun.Result<>();
        WelraroLib.performInitialDataSync(sync);
        // The sync is awaited before sign-up and before DataHelper looks up the business below.
        sync.await();
        run.signUp();
        // A card with price 1499, a cta of "Buy now", two images and one default APP_ACTION
        // actionable whose payload holds a link.
        ShoppingDefaultPayload card = JsonManager.getInstance().getGson().fromJson("{\"title\": \"Wireless earbuds\","
                + " \"price\": \"1499\", \"cta\": \"Buy now\", \"images\": [\"https://assets.example/e1.png\","
                + " \"https://assets.example/e2.png\"], \"actionables\": [{\"type\": \"APP_ACTION\", \"uri\": \"SHOPPING_CHECKOUT\","
                + " \"is_default\": 1, \"actionable_text\": \"Buy\", \"payload\": {\"link\": \"https://shop.example/buy/42\"}}]}",
                ShoppingDefaultPayload.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarouselDetailActivity.start(host, card, DataHelper.getBusiness("billpay"), 2);
        CarouselDetailActivity detail = Robolectric.buildActivity(CarouselDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Wireless earbuds", ((TextView) detail.findViewById(R.id.carousel_content_title)).getText().toString());
        // The price is shown after the rupee sign and a space.
        assertEquals("\u20B9 1499", ((TextView) detail.findViewById(R.id.carousel_content_price)).getText().toString());
        // One page indicator per image.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.carousel_page_indicator_container)).getChildCount());

        TextView cta = detail.findViewById(R.id.carousel_content_cta);
        assertEquals("Buy now", cta.getText().toString());
        // The click sets the result at once; the actionable's link comes back under the key named
        // for the cta title.
        cta.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent back = shadowOf(detail).getResultIntent();
        assertEquals("https://shop.example/buy/42", back.getStringExtra("intent_extra_key_cta_title"));
        assertEquals("Carousel_Detail", back.getStringExtra("intent_extra_source"));
        // The position given to start (2) is returned unchanged.
        assertEquals(2, back.getIntExtra("intent_extra_key_carousel_position", -1));
    }

    @Test
    public void aFormFieldsSearchFindsAResultByItsTitle() throws Exception {
        run.init();
        run.signUp();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Three results, all shown before any filtering.
        ArrayList<QueryResults> cities = new ArrayList<>(Arrays.asList(
                new QueryResults("Mumbai"), new QueryResults("Pune"), new QueryResults("Delhi")));
        SearchActivity.start(host, "cities", "city", 115, cities, 0, null, null, "City", false, null, "Address");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        RecyclerView results = search.findViewById(R.id.search_results);
        assertEquals(3, results.getAdapter().getItemCount());

        ((EditText) search.findViewById(R.id.search_field)).setText("pu");
        // The filter applies synchronously on the text change; no wait is needed.
        assertEquals(1, results.getAdapter().getItemCount());
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        results.layout(0, 0, 1080, 1920);
        // Clicking the one remaining row sets the result with that row's QueryResults and the key
        // "city".
        results.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent chosen = shadowOf(search).getResultIntent();
        assertEquals("Pune", ((QueryResults) chosen.getParcelableExtra("intent_extra_query_result")).getTitle());
        assertEquals("city", chosen.getStringExtra("intent_extra_query_key"));
    }

    /** The device's contacts: the provider of their names, numbers and emails. */
    public static final class DeviceContacts extends ContentProvider {

        /**
         * The in-memory database made in onCreate; add and query both use it.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes SQLiteDatabase open an in-memory database.
            db = SQLiteDatabase.create(null);
            // Column names follow the platform contacts provider, so the picker's projections and
            // selections run unchanged; phone numbers and emails sit in data1, keyed by
            // contact_id.
            db.execSQL("CREATE TABLE contacts (_id INTEGER, lookup TEXT, display_name TEXT, photo_thumb_uri TEXT,"
                    + " has_phone_number INTEGER)");
            db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT, data4 TEXT)");
            db.execSQL("CREATE TABLE emails (contact_id INTEGER, data1 TEXT)");
            return true;
        }

        /**
         * The lookup key is "key" plus the id, and has_phone_number is 1 only when a number is
         * given; for example, add(3, "Front Desk", null) writes a contacts row with 0 and no
         * phones row.
         */
        void add(int id, String name, String number) {
            db.execSQL("INSERT INTO contacts VALUES (?, ?, ?, NULL, ?)", new Object[]{id, "key" + id, name, number == null ? 0 : 1});
            if (number != null) {
                db.execSQL("INSERT INTO phones VALUES (?, ?, NULL)", new Object[]{id, number});
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The table is chosen by path suffix: /phones, /emails, else contacts; the caller's
            // projection, selection and order pass straight to SQLite, so every column the caller
            // names must exist in these tables.
            String table = uri.getPath().endsWith("/phones") ? "phones" : uri.getPath().endsWith("/emails") ? "emails" : "contacts";
            return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        }

        /**
         * The provider is read-only: getType and insert return null, and delete and update report
         * 0 rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
