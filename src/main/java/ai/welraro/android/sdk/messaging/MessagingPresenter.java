/*
 * Declares two interfaces that a messaging screen and its presenter implement for each other. The
 * outer interface takes messages, chats, businesses, places, task models, payment actions and
 * loader results from the screen side. The nested View interface lists the calls coming back, most
 * of them void. The outer interface extends BasePresenter, View extends BaseView, and both carry
 * @Keep. No implementation, shared state or call order is defined here; those belong to the
 * implementing classes.
 */
package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.cabs.LocationsState;
import ai.welraro.android.sdk.common.BasePresenter;
import ai.welraro.android.sdk.common.BaseView;
import ai.welraro.android.sdk.data.api.QueryResults;
import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.hsl.BasePayload;
import ai.welraro.android.sdk.data.api.hsl.CarouselPayload;
import ai.welraro.android.sdk.data.api.hsl.LaunchBotPayload;
import ai.welraro.android.sdk.data.api.hsl.PackageBasedPayload;
import ai.welraro.android.sdk.data.api.hsl.ShoppingDefaultPayload;
import ai.welraro.android.sdk.data.api.hsl.VerifyNumberPayload;
import ai.welraro.android.sdk.data.api.model.ChatElement;
import ai.welraro.android.sdk.data.api.model.payment.PaymentSmartAction;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.Form;
import ai.welraro.android.sdk.data.local.models.TaskModel;

import androidx.annotation.Keep;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for Messaging Screen.
 */

@Keep
public interface MessagingPresenter extends BasePresenter {

    /**
     * Handles actions triggered with actionables.
     *
     * @param actionable   actionable ({@link ai.welraro.android.sdk.data.api.hsl.Actionable}) instance.
     * @param optionalArgs any other args that the method can take.
     */
    void handleActionableClicked(Actionable actionable, Object... optionalArgs);

    void sendSimpleTextMessage(String message);

    /**
     * Takes the same String as sendSimpleTextMessage plus an int type; this signature places no
     * limit on which type values are accepted.
     */
    void sendSimpleTextMessageWithType(String message, int type);

    void sendAndStoreNoteMessage(Business currentBusiness, String message);

    void clearChats();

    void setPerpetualButtonState();

    void addSingleChatToUI(Chat chat);

    void onAutoOpenMessageReceived(Form form);

    void fetchNewerChats(long chatId);

    void sendLocation(Place place);

    /**
     * Retrieves the address of a location specified by coordinates.
     *
     * @param account_id    which account a message should be sent to
     * @param latitude      latitude of the location
     * @param longitude     longitude of the location
     * @param textWithedits if geoCoding succeeds, this textWithEdits text will be
     *                      updated with address string
     */
    void sendLocationPostReverseGeoCode(String account_id, double latitude, double longitude, StringBuilder textWithedits);

    /**
     * Names the chat by its long id, while proceedToPayment just below takes the Chat object
     * itself plus a String.
     */
    void processPaymentThroughNotification(PaymentSmartAction action, long chatId);

    void proceedToPayment(Chat chat, PaymentSmartAction action, String message);

    /**
     * The list is passed by reference, so any change an implementation makes to it is seen by
     * every holder of that list; the boolean only says whether insertion should be animated.
     */
    void addOrUpdateTaskChatInListIfNeeded(List<ChatElement> chatElements, Business business, boolean animateInsertion);

    void sendTaskMessage(TaskModel model);

    /**
     * Takes only an index, while the View method of the same name receives a layout height and an
     * android view instead.
     */
    void onQuickReplySelected(int index);

    void moveTaskBoxToBottomOnResume();

    void onPerpetualButtonClicked();

    /**
     * Has no parameter, while View.giveFeedbackFromSettings takes an int.
     */
    void giveFeedbackFromSettings();

    void onTypingStatusChanged(boolean hasTyped);

    void onTaskBoxViewBounded(TaskBoxCallback taskBoxCallback);

    void onBatteryOptimizationAllowed(boolean isAllowed);

    void clearSendLocationRequest();

    void sendNoteMessage(String message);

    /**
     * Gets the selected index of tab of bot which is currently in context.
     *
     * @param subMessageType Type of AutoMessage not Chat Type.
     */
    Integer getLastSelectedTab(int subMessageType);

    /**
     * Remembers the last selected tab for this bot session.
     */
    void setLastSelectedTab(int messageType, int selectedIndex);

    void sendCarouselMessage(String type, String message, String postbackText);

    /**
     * Returns an Integer-to-Integer map for one sub message type, while the two setters below take
     * a form sub type, a task box sub type and a single int value rather than a map.
     */
    androidx.collection.ArrayMap<Integer, Integer> getSelectionMapping(int subMessageType);

    void setSelectionMapping(int subMessageTypeForm, int subMessageTypeTaskBox, int mapping);

    /**
     * Has the same parameter list as setSelectionMapping; this interface does not fix how the two
     * differ.
     */
    void updateSelectionMapping(int subMessageTypeForm, int subMessageTypeTaskBox, int mappingToSet);

    void sendAthenaSmartActionMessage(String actionName);

    void rateApp();

    void sendMultipleLocations(LocationsState locations);

    void onNewChatReceived(Chat chat);

    /**
     * Receives the loader together with the list it produced; Loader is written with its full
     * package because it is not imported.
     */
    void onPaginatedDataReceived(androidx.loader.content.Loader<List<ChatElement>> loader, List<ChatElement> chatElements);

    List<ChatElement> getChats();

    Business getBusiness();

    void sendFormMessageWithoutStoring(String message);

    void sendLocationAutoMessage(Business business, String accountId, String message);

    @Keep
    interface View extends BaseView {

        void checkAndCreateAppShortcut(JsonObject jsonResponse);

        void loadInformationWebViewForResult(String title);

        void loadInAppWebView(String url);

        /**
         * Launch installed app
         *
         * @param packageName                 app package name
         * @param payloadForShortcutCallbacks payload containing data with shortcut callback
         */
        void launchChannel(String packageName, BasePayload payloadForShortcutCallbacks);


        /**
         * Launches Settings screen
         */
        void launchSettings();

        void launchContactPicker(String selector, int index);

        void showGalleryPicker();

        /**
         * Takes the size first and the index second, the reverse of notifyItemRangeChanged, which
         * takes the start position first.
         */
        void notifyListOfChatsAdded(int size, int index);

        void onSingleNewChatAdded(Chat chat, boolean isEmulated);

        /**
         * This method is used to authenticate an app
         */
        void authenticateApp(PackageBasedPayload packageBasedPayload);


        /**
         * Show typing indicator
         *
         * @param shouldShow true if it should be shown
         */
        void showTypingIndicator(boolean shouldShow);

        void launchElectricityBillPayment();

        void launchRecharge();

        void launchDTHBillPayment();

        void reverseGeoCodeLatLng(LatLng latLng);

        void loadCarouselDetail(CarouselPayload carouselPayload);

        void getMultipleLocations(LocationsState locations);

        /**
         * Takes the payment action before the chat id, while proceedToPayment takes the id first
         * and adds a String.
         */
        void redirectToPayment(PaymentSmartAction paymentSmartAction, long chatID);

        void onDelete(Chat chat);

        void onMessageReceived(Chat chat);

        void showQuickReplyTutorial();

        void openPickerAndSendLocation();

        boolean shouldAddTaskboxOnLaunch();

        void animateTaskBox(TaskModel taskModel, Chat chat);

        void giveFeedback(Chat chat);

        /**
         * Both task box notifications end with the chat element list size; the move variant takes
         * the old and new positions before it.
         */
        void notifyTaskBoxAddedInChatList(int chatElementListSize, int taskboxIndex);

        void notifyTaskBoxMovedToBottom(int fromPosition, int toPosition, int chatElementListSize);

        void selectAddressForForm(String requestedForm, int SUB_TYPE_FORM);

        void selectAddressForTaskbox(TaskModel taskModel);

        void proceedToPayment(long id, PaymentSmartAction paymentSmartAction, String from);

        void hidePaymentInProgress();

        void shareReceipt(String name, Object... data);

        void launchShoppingDetails(String label, String title);

        void changeComposeCursorVisibility(boolean hide);

        void onNonHslSmartActionClicked(Chat chat, String actionName, List<String> params);

        void callNumber(String body);

        /**
         * Returns a String, one of only three View methods with a return value, along with
         * shouldAddTaskboxOnLaunch and getChatLimitPerPagination.
         */
        String getTitledResponse(String accountNuber, String name, String body);

        void fillRequestedForm(String requestedForm, String selectedAccount, int SUB_TYPE_FORM);

        void loadWebView(String url);

        void showPaymentInProgress();

        void onTextEntryFocusChanged(boolean hasFocus);

        /**
         * android.view.View is written in full because the enclosing interface named View hides
         * that simple name inside it.
         */
        void onQuickReplySelected(int quickReplyLayoutHeight, android.view.View view);

        void checkAndRequestIgnoreBatteryOptimization();

        void launchAddToWallet(String passUrl);

        void notifyItemRangeChanged(int startPosition, int range);

        void openSharePicker(String sharableUrl, String subject, boolean shareInSplit);

        void rateAppOnPlayStore();

        void enablePerpetualButton(boolean enable);

        void launchVerifyUserScreen(VerifyNumberPayload payload);

        void launchAutoStartSettings();

        void giveFeedbackFromSettings(int customerSatisfactionAutoMessage);

        /**
         * One of two overloads; this one ends with an extra simpleTextMessage String, and the
         * other stops at goToDetailsDirectly.
         */
        void launchSearchForResult(String itemType, String searchType, int messageID,
                                   ArrayList<QueryResults> resultsArrayList, int subMessageType,
                                   String queryText, String urlPlaceTypes, String arrayKey, boolean goToDetailsDirectly, String simpleTextMessage);

        void launchSearchForResult(String itemType, String searchType, int messageID,
                                   ArrayList<QueryResults> resultsArrayList, int subMessageType,
                                   String queryText, String urlPlaceTypes, String arrayKey, boolean goToDetailsDirectly);

        void launchChannelWithRouter(LaunchBotPayload payload);

        int getChatLimitPerPagination();

        void launchOffersScreen();

        void loadDefaultCarouselDetail(ShoppingDefaultPayload payload, int messageID);

        void hideTypingIndicator();

        void hideQuickReplyAndAddChat(Chat chat);
    }
}
