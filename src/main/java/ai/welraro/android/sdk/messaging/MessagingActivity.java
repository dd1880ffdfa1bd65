/*
 * Shows one business's conversation, which it finds from the id in the intent; it finishes at once
 * if no business is found. It builds a MessagingPresenterImpl and a ChatAdapter over a reversed
 * list. On each resume it registers as a ChatEventListener, so ChatService's send and receive
 * events reach it. It loads the stored chats and sends the launch message only on the first
 * resume. It also carries out the presenter's View calls by opening other screens and redrawing
 * the list. Screens started for a result report back through onActivityResult, which puts the
 * returned value in formValues or sends it as a message.
 */
package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.PaymentApi;
import ai.welraro.android.sdk.R;
import ai.welraro.android.sdk.Router;
import ai.welraro.android.sdk.WelraroSingleton;
import ai.welraro.android.sdk.cabs.LocationsState;
import ai.welraro.android.sdk.data.api.QueryResults;
import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.hsl.BasePayload;
import ai.welraro.android.sdk.data.api.hsl.CarouselPayload;
import ai.welraro.android.sdk.data.api.hsl.LaunchBotPayload;
import ai.welraro.android.sdk.data.api.hsl.PackageBasedPayload;
import ai.welraro.android.sdk.data.api.hsl.ShoppingDefaultPayload;
import ai.welraro.android.sdk.data.api.hsl.VerifyNumberPayload;
import ai.welraro.android.sdk.data.api.model.Address;
import ai.welraro.android.sdk.data.api.model.ChatElement;
import ai.welraro.android.sdk.data.api.model.payment.PaymentSmartAction;
import ai.welraro.android.sdk.data.local.DataHelper;
import ai.welraro.android.sdk.data.local.db.ChatDbManager;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.data.local.models.Form;
import ai.welraro.android.sdk.data.local.models.TaskModel;
import ai.welraro.android.sdk.details.CarouselDetailActivity;
import ai.welraro.android.sdk.details.RestaurantDetailActivity;
import ai.welraro.android.sdk.feedback.AgentDetailsActivity;
import ai.welraro.android.sdk.form.OnFormSendListener;
import ai.welraro.android.sdk.internal.AndroidUtils;
import ai.welraro.android.sdk.location.LocationActivity;
import ai.welraro.android.sdk.location.LocationUtils;
import ai.welraro.android.sdk.search.SearchActivity;
import ai.welraro.android.sdk.search.contacts.ContactsPickerActivity;
import ai.welraro.android.sdk.share.ShareUtils;
import ai.welraro.android.sdk.signup.UserAuthenticationActivity;
import ai.welraro.android.sdk.web.CustomTabs;
import ai.welraro.android.sdk.web.InformationWebViewActivity;
import ai.welraro.android.sdk.web.WebViewActivity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with a business: its conversation, newest at the bottom, the taskbox, and what the user
 * types. Opened with the business's id ("intent_extra_key_business_id"); a host may extend it
 * (WelraroLib.setClientMessagingActivityClass).
 */
public class MessagingActivity extends AppCompatActivity implements MessagingPresenter.View, ChatEventListener,
        OnFormSendListener {

    /**
     * These request codes tell onActivityResult which screen has returned. REQUEST_ADDRESS is
     * shared by the form address picker and the taskbox location picker, which are told apart by
     * pendingFormKey and pendingTask.
     */
    static final int REQUEST_RESTAURANT = 101;
    static final int REQUEST_LOCATION = 102;
    static final int REQUEST_ADDRESS = 103;
    static final int REQUEST_BATTERY_OPTIMIZATION = 104;
    static final int REQUEST_PAYMENT = 105;
    static final int REQUEST_CONTACT = 106;
    /**
     * Reported to the presenter through getChatLimitPerPagination.
     */
    private static final int CHATS_PER_PAGE = 30;

    /**
     * Stays null when onCreate finishes early for an unknown business, which is why onDestroy
     * checks it.
     */
    MessagingPresenter presenter;
    private ChatAdapter adapter;
    private RecyclerView chatList;
    private EditText composeText;
    private android.view.View perpetualButton;
    private android.view.View paymentProgress;
    private Business business;
    /**
     * A taskbox task waiting for the location picker; it is sent and cleared when a
     * REQUEST_ADDRESS result comes back OK with a known user location.
     */
    private TaskModel pendingTask;
    /** The values given to the open forms' fields, by key; what the pickers hand back lands here. */
    final ArrayMap<String, String> formValues = new ArrayMap<>();
    /**
     * The key of the form field whose contact or address picker is open; putFormValue clears it
     * whether or not a value was stored.
     */
    private String pendingFormKey;
    /**
     * opened lives only in this instance, so a recreated activity loads its stored chats again.
     * launchHandled is saved in the instance state, so the launch message isn't sent a second time
     * after recreation.
     */
    private boolean opened;
    private boolean launchHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchHandled = savedInstanceState != null && savedInstanceState.getBoolean("state_launch_handled", false);
        // When the extra is missing the id is -1. If no business is found, the activity finishes
        // before any view or presenter is made.
        business = DataHelper.getBusiness(getIntent().getIntExtra("intent_extra_key_business_id", -1));
        if (business == null) {
            finish();
            return;
        }
        WelraroSingleton.INSTANCE.setCurrentBusinessInMessaging(business);
        setContentView(R.layout.welraro_activity_messaging);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(business.getName());
        setSupportActionBar(toolbar);

        presenter = new MessagingPresenterImpl(this);
        adapter = new ChatAdapter(this, presenter);
        chatList = findViewById(R.id.chatList);
        // With reverseLayout set, position 0 is drawn at the bottom, so the first element of the
        // presenter's list is the newest chat.
        chatList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        chatList.setAdapter(adapter);
        composeText = findViewById(R.id.composeText);
        paymentProgress = findViewById(R.id.paymentProgress);
        perpetualButton = findViewById(R.id.perpetualButton);
        perpetualButton.setOnClickListener(v -> presenter.onPerpetualButtonClicked());
        findViewById(R.id.sendButton).setOnClickListener(v -> {
            // The text is trimmed, and blank input sends nothing and leaves the field as it is.
            String message = composeText.getText().toString().trim();
            if (!message.isEmpty()) {
                presenter.sendSimpleTextMessage(message);
                composeText.setText("");
            }
        });
    }

    /** Sends what the chat was opened with: the bot's trigger or an automated message. */
    private void handleLaunchIntent(Intent intent) {
        String message = intent.getStringExtra("intent_extra_key_message");
        String automatedMessage = intent.getStringExtra("intent_extra_key_automated_message");
        // The message goes to the bot only when the launch uri is LAUNCH_CHANNEL_WITH_BOT, with
        // type 0 when no type is given. Only if that case doesn't apply is the automated message
        // asked for, so at most one of the two is sent.
        if (message != null && Actionable.Uri.LAUNCH_CHANNEL_WITH_BOT.name().equals(intent.getStringExtra("intent_extra_key_launch_uri"))) {
            presenter.sendSimpleTextMessageWithType(message, intent.getIntExtra("intent_extra_key_message_type", 0));
        } else if (automatedMessage != null) {
            ChatService.getAutomatedMessages(business.getId(), business.getName(), automatedMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter resumes before the listener is registered and before the first load of
        // chats.
        presenter.resume();
        // Registered on each resume and removed in onPause, so chat events that happen while the
        // screen is paused never reach it.
        ChatNotificationHelper.addListener(this);
        if (!opened) {
            // The first time, once the presenter knows the business and the chat hears its own
            // messages: the stored chats (into the presenter's list, made on first asking), then
            // what the chat was opened with, which shows too.
            opened = true;
            presenter.getChats();
            // Passing 0 as the lower bound hands the presenter this business's stored chats
            // created after 0, all in one call with no previous page.
            presenter.onPaginatedDataReceived(null, ChatDbManager.getInstance().getChatsCreatedAfter(0, business.getId()));
            if (!launchHandled) {
                // The flag is set before the launch message goes out, so a save of the state made
                // later still records it as handled.
                launchHandled = true;
                handleLaunchIntent(getIntent());
            }
        }
        presenter.moveTaskBoxToBottomOnResume();
        // After the first resume the stored chats aren't read again, so this only redraws the
        // presenter's current list, including any form values that changed meanwhile.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatNotificationHelper.removeListener(this);
        // With no active business, ChatService.messageReceived treats this business as not open
        // and posts a notification for its incoming messages while the screen is paused.
        ChatDbManager.getInstance().setActiveBusiness(null);
        presenter.pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("state_launch_handled", launchHandled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The chats are cleared before the presenter is destroyed.
            presenter.clearChats();
            presenter.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The battery screen is checked first because its result is passed on whether or not it
        // was OK.
        if (requestCode == REQUEST_BATTERY_OPTIMIZATION) {
            presenter.onBatteryOptimizationAllowed(resultCode == RESULT_OK);
        } else if (resultCode != RESULT_OK) {
            // Any other result that isn't OK, whatever its request code, only clears the
            // presenter's pending location request; pendingFormKey and pendingTask are left as
            // they are.
            presenter.clearSendLocationRequest();
        } else if (data != null && data.hasExtra("intent_extra_query_key")) {
            QueryResults result = data.getParcelableExtra("intent_extra_query_result");
            putFormValue(data.getStringExtra("intent_extra_query_key"), result == null ? null : result.getTitle());
        } else if (requestCode == REQUEST_CONTACT && data != null) {
            JsonObject contact = JsonParser.parseString(data.getStringExtra("selected_contact")).getAsJsonObject();
            putFormValue(pendingFormKey, contact.get("name").getAsString());
        } else if (requestCode == REQUEST_ADDRESS && pendingFormKey != null && data != null) {
            Address address = data.getParcelableExtra("intent_extra_key_address");
            putFormValue(pendingFormKey, address == null ? null : address.getFormattedAddress());
        } else if (data != null && data.hasExtra("intent_extra_key_cta_title")) {
            // A carousel card's call to action: the user sees its title, the bot also gets its link.
            String ctaTitle = data.getStringExtra("intent_extra_key_question");
            presenter.sendCarouselMessage(ctaTitle, ctaTitle, data.getStringExtra("intent_extra_key_cta_title"));
        } else if (requestCode == REQUEST_RESTAURANT && data != null) {
            // The order text and its note go out as two messages, text first.
            presenter.sendSimpleTextMessage(data.getStringExtra("intent_extra_key_restaurant_order"));
            presenter.sendNoteMessage(data.getStringExtra("intent_extra_key_restaurant_order_note"));
        } else if (requestCode == REQUEST_LOCATION && WelraroSingleton.INSTANCE.getUserLocation() != null) {
            Location location = WelraroSingleton.INSTANCE.getUserLocation();
            reverseGeoCodeLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        } else if (requestCode == REQUEST_ADDRESS && pendingTask != null && WelraroSingleton.INSTANCE.getUserLocation() != null) {
            // The task is cleared once it is sent, so a later REQUEST_ADDRESS result can't send it
            // again.
            presenter.sendTaskMessage(pendingTask);
            pendingTask = null;
        }
    }

    /** A form field's value a picker handed back; the forms show it when they are laid out again. */
    private void putFormValue(String key, String value) {
        // A null key or value stores nothing, but the pending key is still dropped.
        if (key != null && value != null) {
            formValues.put(key, value);
            adapter.notifyDataSetChanged();
        }
        pendingFormKey = null;
    }

    @Override
    public void onFormSend(ChatModel formChat, String answers, String formMessage) {
        // The answers go out as a stored note. The form's message plus the form chat's body goes
        // out without being stored, and formValues is emptied for the next form.
        presenter.sendAndStoreNoteMessage(business, answers);
        presenter.sendFormMessageWithoutStoring(formMessage + formChat.getBody());
        formValues.clear();
        Chat chat = new Chat(formChat);
        ChatDbManager.getInstance().deleteChat(chat);
        for (ChatElement element : presenter.getChats()) {
            // The row is found by identity (==) with the form's ChatModel, so only the very object
            // that was sent is removed, and only the first match.
            if (element.getChatModel() == formChat) {
                onDelete((Chat) element);
                break;
            }
        }
    }

    private boolean isOfThisBusiness(Chat chat) {
        // Events come for every business, because the listener list is global; this check keeps
        // other businesses' chats out of this screen.
        return chat.getChatModel().getBusinessId() == business.getId();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // Scrolling to position 0 shows the newest chat, which sits at the bottom in the reversed
        // layout.
        chatList.scrollToPosition(0);
    }

    // ChatEventListener

    @Override
    public void onMessageSendingStarted(Chat message) {
        if (isOfThisBusiness(message)) {
            presenter.addSingleChatToUI(message);
        }
    }

    @Override
    public void onMessageIdChanged(long previousMsgId, Chat message) {
        // ChatService changes the same Chat's model in place (its id and status) and sends that
        // Chat here, so a redraw is enough to show the change; the same holds for the sent and
        // failed events.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageSent(Chat message) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageReceived(Chat chat) {
        if (isOfThisBusiness(chat)) {
            ChatDbManager.getInstance().clearBusiness(business.getViaName());
            // The chat is marked read on this in-memory object only after ChatService has already
            // saved it and before the presenter gets it.
            chat.getChatModel().setHasRead(true);
            presenter.onNewChatReceived(chat);
        }
    }

    @Override
    public void onMessageSendingFailed(Chat message) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTypingStatusChanged(int typingStatus, boolean isTyping) {
        // typingStatus isn't used; only the flag reaches the presenter.
        presenter.onTypingStatusChanged(isTyping);
    }

    @Override
    public void onAutoOpenMessageReceived(Chat message, Form form) {
        presenter.onAutoOpenMessageReceived(form);
    }

    @Override
    public void onDelete(Chat chat) {
        // List.remove takes out the first element equal to the chat and leaves the rest.
        presenter.getChats().remove(chat);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRetry(Chat message) {
        // The same Chat is sent again, so ChatService marks it as sending, stores it and raises
        // the sending-started event for it once more.
        ChatService.sendMessage(message);
    }

    // MessagingPresenter.View

    @Override
    public void checkAndCreateAppShortcut(JsonObject jsonResponse) {
        // Shortcuts are the host's to make; the SDK names none.
    }

    @Override
    public void loadInformationWebViewForResult(String url) {
        // Started with request code 0, which onActivityResult handles in none of its branches.
        InformationWebViewActivity.startForResult(this, url, 0);
    }

    @Override
    public void loadInAppWebView(String url) {
        WebViewActivity.start(this, url);
    }

    @Override
    public void loadWebView(String url) {
        new CustomTabs().launch(this, url);
    }

    @Override
    public void launchChannel(String viaName, BasePayload payloadForShortcutCallbacks) {
        // The payload isn't passed on; the channel is opened by its via name alone, with "Chat" as
        // the source.
        Router.launchChannel(this, viaName, "Chat");
    }

    @Override
    public void launchSettings() {
        AndroidUtils.launchGeneralSettingsScreen(this);
    }

    @Override
    public void launchAutoStartSettings() {
        // Both settings requests open the same general settings screen.
        AndroidUtils.launchGeneralSettingsScreen(this);
    }

    @Override
    public void launchContactPicker(String selector, int index) {
        // The selector becomes the key whose value the contact's name fills when REQUEST_CONTACT
        // returns; the index isn't used.
        pendingFormKey = selector;
        ContactsPickerActivity.start(this, REQUEST_CONTACT);
    }

    @Override
    public void showGalleryPicker() {
        // Started without a request code, so the chosen image never comes back to
        // onActivityResult.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null));
    }

    @Override
    public void notifyListOfChatsAdded(int size, int index) {
        // The size and index are ignored, and the whole list is redrawn and scrolled to the newest
        // chat.
        refresh();
    }

    @Override
    public void onSingleNewChatAdded(Chat chat, boolean isEmulated) {
        refresh();
    }

    @Override
    public void authenticateApp(PackageBasedPayload packageBasedPayload) {
        // The launch intent is null when the package has no launchable activity, and then nothing
        // opens.
        Intent launch = getPackageManager().getLaunchIntentForPackage(packageBasedPayload.getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
    }

    @Override
    public void showTypingIndicator(boolean shouldShow) {
        refresh();
    }

    @Override
    public void hideTypingIndicator() {
        // Unlike showing the indicator, hiding it redraws the list without scrolling.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void launchElectricityBillPayment() {
        PaymentApi paymentApi = WelraroSingleton.INSTANCE.getPaymentApi();
        // The payment screens open only when the host has supplied a PaymentApi; otherwise the
        // request is dropped.
        if (paymentApi != null) {
            paymentApi.launchElectricityBillPayment(this, "Chat");
        }
    }

    @Override
    public void launchRecharge() {
        PaymentApi paymentApi = WelraroSingleton.INSTANCE.getPaymentApi();
        if (paymentApi != null) {
            startActivity(paymentApi.getIntentForRecharge(this, "Chat"));
        }
    }

    @Override
    public void launchDTHBillPayment() {
        PaymentApi paymentApi = WelraroSingleton.INSTANCE.getPaymentApi();
        if (paymentApi != null) {
            paymentApi.launchDTHBillPayment(this, "Chat");
        }
    }

    @Override
    public void reverseGeoCodeLatLng(LatLng latLng) {
        Location location = new Location("chat");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        LocationUtils.getAddressFromLocationAsync(this, location, new ai.welraro.android.sdk.Callback<android.location.Address>() {
            @Override
            public void run(android.location.Address address, Exception exception) {
                // With no address found the text is the raw coordinates, so for 12.5 and 77.25 it
                // reads "12.5, 77.25"; otherwise it is the first address line. The exception isn't
                // read.
                StringBuilder text = new StringBuilder(address == null ? latLng.latitude + ", " + latLng.longitude
                        : address.getAddressLine(0));
                presenter.sendLocationPostReverseGeoCode(null, latLng.latitude, latLng.longitude, text);
            }
        });
    }

    @Override
    public void openPickerAndSendLocation() {
        // The result comes back as REQUEST_LOCATION, and the picked place is then taken from
        // WelraroSingleton's user location.
        startActivityForResult(new Intent(this, LocationActivity.class), REQUEST_LOCATION);
    }

    @Override
    public void loadCarouselDetail(CarouselPayload carouselPayload) {
        // A REQUEST_RESTAURANT result sends the order text and then its note.
        RestaurantDetailActivity.startWithPayload(this, REQUEST_RESTAURANT, carouselPayload, business.getId());
    }

    @Override
    public void loadDefaultCarouselDetail(ShoppingDefaultPayload payload, int messageID) {
        CarouselDetailActivity.start(this, payload, business, messageID);
    }

    @Override
    public void getMultipleLocations(LocationsState locations) {
        // The cab module picks the two places; without it there is no screen to pick them on.
    }

    @Override
    public void redirectToPayment(PaymentSmartAction paymentSmartAction, long chatID) {
        proceedToPayment(chatID, paymentSmartAction, "Chat");
    }

    @Override
    public void proceedToPayment(long id, PaymentSmartAction paymentSmartAction, String from) {
        PaymentApi paymentApi = WelraroSingleton.INSTANCE.getPaymentApi();
        if (paymentApi != null) {
            // The from argument isn't used. A REQUEST_PAYMENT result that comes back OK carries
            // none of the extras onActivityResult checks, so no branch handles it.
            paymentApi.proceedToPayment(this, id, paymentSmartAction, REQUEST_PAYMENT);
        }
    }

    @Override
    public void showPaymentInProgress() {
        paymentProgress.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hidePaymentInProgress() {
        paymentProgress.setVisibility(android.view.View.GONE);
    }

    @Override
    public void showQuickReplyTutorial() {
    }

    @Override
    public boolean shouldAddTaskboxOnLaunch() {
        // The taskbox is always added when the chat opens.
        return true;
    }

    @Override
    public void animateTaskBox(TaskModel taskModel, Chat chat) {
        // The taskbox leaves the chat and its task goes out as the user's message.
        onDelete(chat);
        // The row is removed before the task is sent.
        presenter.sendTaskMessage(taskModel);
    }

    @Override
    public void giveFeedback(Chat chat) {
        AgentDetailsActivity.startWithChat(this, chat.getChatModel(), "Chat");
    }

    @Override
    public void giveFeedbackFromSettings(int customerSatisfactionAutoMessage) {
        // The number passed in isn't used; the feedback screen opens for this business.
        AgentDetailsActivity.start(this, business.getId());
    }

    @Override
    public void notifyTaskBoxAddedInChatList(int chatElementListSize, int taskboxIndex) {
        refresh();
    }

    @Override
    public void notifyTaskBoxMovedToBottom(int fromPosition, int toPosition, int chatElementListSize) {
        refresh();
    }

    @Override
    public void notifyItemRangeChanged(int startPosition, int range) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void selectAddressForForm(String key, int subTypeForm) {
        pendingFormKey = key;
        // The address comes back as REQUEST_ADDRESS and is stored under this key, because
        // pendingFormKey is set.
        Router.addAddress(this, REQUEST_ADDRESS);
    }

    @Override
    public void selectAddressForTaskbox(TaskModel taskModel) {
        pendingTask = taskModel;
        // With no form key pending, the REQUEST_ADDRESS result reaches the taskbox branch, which
        // needs the user location in WelraroSingleton.
        startActivityForResult(new Intent(this, LocationActivity.class), REQUEST_ADDRESS);
    }

    @Override
    public void shareReceipt(String name, Object... data) {
        // Only the name is shared; the extra data isn't used.
        ShareUtils.shareText(this, name, false);
    }

    @Override
    public void openSharePicker(String sharableUrl, String subject, boolean shareInSplit) {
        // A subject "Menu" with link L is shared as "Menu", a line break and L; with an empty
        // link, just "Menu".
        ShareUtils.shareText(this, TextUtils.isEmpty(sharableUrl) ? subject : subject + "\n" + sharableUrl, true);
    }

    @Override
    public void launchShoppingDetails(String label, String title) {
        CarouselDetailActivity.startWithUrl(this, label, business);
    }

    @Override
    public void changeComposeCursorVisibility(boolean visible) {
        composeText.setCursorVisible(visible);
    }

    @Override
    public void onNonHslSmartActionClicked(Chat chat, String actionName, List<String> params) {
        // The second entry holds the number, address or link; with fewer than two entries it is
        // null. For "text", a third entry becomes the SMS body.
        String param = params.size() > 1 ? params.get(1) : null;
        // The action name is lower-cased, so "Call" and "CALL" both match "call".
        switch (actionName.toLowerCase()) {
            case "call":
                callNumber(param);
                break;
            case "text":
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + param)).putExtra("sms_body", params.size() > 2 ? params.get(2) : null));
                break;
            case "email":
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + param)));
                break;
            case "settings":
                launchSettings();
                break;
            case "rate":
            case "update":
                rateAppOnPlayStore();
                break;
            case "share":
                ShareUtils.shareText(this);
                break;
            case "feedback":
                giveFeedback(chat);
                break;
            case "location":
                openPickerAndSendLocation();
                break;
            case "payment":
            // Payment and recharge both open the recharge screen.
            case "recharge":
                launchRecharge();
                break;
            default:
                // The rest (link, install, maps, youtube, bookings, coupons) open the link they carry.
                if (param != null) {
                    loadWebView(param);
                }
        }
    }

    @Override
    public void callNumber(String number) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    @Override
    public String getTitledResponse(String accountNumber, String name, String body) {
        // For account "42", name "Bill" and body "hi" the result is "Bill (42)", a line break,
        // then "hi".
        return name + " (" + accountNumber + ")\n" + body;
    }

    @Override
    public void fillRequestedForm(String requestedForm, String selectedAccount, int subTypeForm) {
        // The requested form stands as the name and the selected account as the number, with an
        // empty body; subTypeForm isn't used.
        presenter.sendFormMessageWithoutStoring(getTitledResponse(selectedAccount, requestedForm, ""));
    }

    @Override
    public void onTextEntryFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onQuickReplySelected(int quickReplyLayoutHeight, android.view.View view) {
    }

    @Override
    public void checkAndRequestIgnoreBatteryOptimization() {
        // Its result is matched first in onActivityResult and passed on whether it was OK or not.
        startActivityForResult(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), REQUEST_BATTERY_OPTIMIZATION);
    }

    @Override
    public void launchAddToWallet(String passUrl) {
        // Only the exact text "WALLET_HISTORY" opens the history; any other value, null included,
        // opens the wallet.
        if ("WALLET_HISTORY".equals(passUrl)) {
            Router.showWalletHistory(this);
        } else {
            Router.showWallet(this);
        }
    }

    @Override
    public void rateAppOnPlayStore() {
        // Opens the store's market: page for this app's own package.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void enablePerpetualButton(boolean enable) {
        // This sets only the button's selected state; its click listener stays active either way.
        perpetualButton.setSelected(enable);
    }

    @Override
    public void launchVerifyUserScreen(VerifyNumberPayload payload) {
        UserAuthenticationActivity.startWithPayload(this, payload.getMessage(), payload, 0);
    }

    @Override
    public void launchSearchForResult(String itemType, String searchType, int messageID, ArrayList<QueryResults> resultsArrayList,
                                      int subMessageType, String queryText, String urlPlaceTypes, String arrayKey,
                                      boolean goToDetailsDirectly, String simpleTextMessage) {
        // The plain text message is dropped, and the call goes to the nine-argument form.
        launchSearchForResult(itemType, searchType, messageID, resultsArrayList, subMessageType, queryText, urlPlaceTypes,
                arrayKey, goToDetailsDirectly);
    }

    @Override
    public void launchSearchForResult(String itemType, String searchType, int messageID, ArrayList<QueryResults> resultsArrayList,
                                      int subMessageType, String queryText, String urlPlaceTypes, String arrayKey,
                                      boolean goToDetailsDirectly) {
        SearchActivity.start(this, itemType, searchType, messageID, resultsArrayList, subMessageType, queryText, urlPlaceTypes,
                arrayKey, goToDetailsDirectly, business, null);
    }

    @Override
    public void launchChannelWithRouter(LaunchBotPayload payload) {
        // The bot's message and type from the payload are handed on, with "Chat" as the source.
        Router.launchChannelAndTriggerBot(this, payload.getViaName(), payload.getGogoMessage(), payload.getGogoMessageType(), "Chat");
    }

    @Override
    public int getChatLimitPerPagination() {
        return CHATS_PER_PAGE;
    }

    @Override
    public void launchOffersScreen() {
        Router.showAllOffers(this);
    }

    @Override
    public void hideQuickReplyAndAddChat(Chat chat) {
        refresh();
    }
}
