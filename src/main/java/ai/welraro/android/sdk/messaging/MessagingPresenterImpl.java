/*
 * Keeps the messaging screen's chat list, newest element at index 0, in step with the local chat
 * database, and tells the View which rows changed. Incoming chats, paginated history, newer chats
 * and typing changes each go through helpers that first check the element type on top of the list.
 * Quick-reply rows, a separator and the typing element can sit above the newest real chat, and
 * they must be replaced or kept in order. A taskbox chat is inserted, moved or deleted through
 * both the list and ChatDbManager. Taps on actionables and quick replies, location picks, tasks
 * and payments become outgoing messages through ChatService and ChatMessageHelper, or become View
 * calls. resume must run first, since it sets the business most methods read, and getChats creates
 * the list the others edit.
 */
package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.AnalyticsManager;
import ai.welraro.android.sdk.WelraroCache;
import ai.welraro.android.sdk.WelraroSingleton;
import ai.welraro.android.sdk.PaymentApi;
import ai.welraro.android.sdk.cabs.LocationsState;
import ai.welraro.android.sdk.data.api.QueryResults;
import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.hsl.BasePayload;
import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;
import ai.welraro.android.sdk.data.api.hsl.BusinessBasedPayload;
import ai.welraro.android.sdk.data.api.hsl.CarouselPayload;
import ai.welraro.android.sdk.data.api.hsl.IdBasedPayload;
import ai.welraro.android.sdk.data.api.hsl.LaunchBotPayload;
import ai.welraro.android.sdk.data.api.hsl.LinkPayload;
import ai.welraro.android.sdk.data.api.hsl.LocationBasedPayload;
import ai.welraro.android.sdk.data.api.hsl.LocationsBasedPayload;
import ai.welraro.android.sdk.data.api.hsl.MessageBasedPayload;
import ai.welraro.android.sdk.data.api.hsl.PackageBasedPayload;
import ai.welraro.android.sdk.data.api.hsl.PayloadTypeResolver;
import ai.welraro.android.sdk.data.api.hsl.SharePayload;
import ai.welraro.android.sdk.data.api.hsl.ShoppingDefaultPayload;
import ai.welraro.android.sdk.data.api.hsl.SilentAction;
import ai.welraro.android.sdk.data.api.hsl.UrlBasedPayload;
import ai.welraro.android.sdk.data.api.hsl.VerifyNumberPayload;
import ai.welraro.android.sdk.data.api.model.ChatElement;
import ai.welraro.android.sdk.data.api.model.ChatSeparator;
import ai.welraro.android.sdk.data.api.model.QuickRepliesChat;
import ai.welraro.android.sdk.data.api.model.SystemMessageActionData;
import ai.welraro.android.sdk.data.api.model.TextModel;
import ai.welraro.android.sdk.data.api.model.TextSmartActionData;
import ai.welraro.android.sdk.data.api.model.TypingElement;
import ai.welraro.android.sdk.data.api.model.payment.PaymentSmartAction;
import ai.welraro.android.sdk.data.api.model.silent.SilentData;
import ai.welraro.android.sdk.data.api.model.silent.SilentModel;
import ai.welraro.android.sdk.data.local.db.ChatDbManager;
import ai.welraro.android.sdk.data.local.db.ChatSortIdProvider;
import ai.welraro.android.sdk.data.local.db.FormDbManager;
import ai.welraro.android.sdk.data.local.db.TaskDbManager;
import ai.welraro.android.sdk.data.local.models.Business;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.data.local.models.Form;
import ai.welraro.android.sdk.data.local.models.FormField;
import ai.welraro.android.sdk.data.local.models.FormFieldModel;
import ai.welraro.android.sdk.data.local.models.TaskModel;
import ai.welraro.android.sdk.emoji.EmojiUtils;
import ai.welraro.android.sdk.form.FormSearchCache;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.internal.WelraroUtils;
import ai.welraro.android.sdk.internal.StringUtils;
import ai.welraro.android.sdk.location.LocationUtils;
import ai.welraro.android.sdk.sync.SyncManager;
import ai.welraro.android.sdk.common.StringUtils2;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Keep;
import androidx.collection.ArrayMap;
import androidx.loader.content.Loader;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All presenter state lives in this instance: the list, the business set by resume, a pending
 * location request, per-chat tab selections and a resume flag, plus the view given at
 * construction.
 */
@Keep
public class MessagingPresenterImpl implements MessagingPresenter {
    private static final String BATTERY_OPTIMIZATION_PERMISSION_ACCEPT = "battery_optimization_permission_accept";
    private static final String BATTERY_OPTIMIZATION_PERMISSION_DENIED = "battery_optimization_permission_deny";
    private static final String TAG = "MessagingPresenterImpl";
    /**
     * One instance is shared by all presenters; onTypingStatusChanged inserts and removes this
     * same object, and the list code recognises it by element type 3.
     */
    private static final TypingElement TYPING_ELEMENT = new TypingElement();
    /**
     * Set by resume from WelraroSingleton and null before that, while most methods dereference it.
     */
    protected Business business;
    MessagingPresenter.View view;
    /**
     * Ordered newest first; null until getChats creates it, and null again after clearChats.
     */
    List<ChatElement> chatList;
    /**
     * Held from a SEND_LOCATION tap until a location send reads its message and lat/lng keys;
     * clearSendLocationRequest resets it.
     */
    private LocationBasedPayload sendLocationPayload;
    /**
     * Chat id to the last selected tab position for that chat.
     */
    private ArrayMap<Integer, Integer> lastSelectedTab = new ArrayMap<>();
    /**
     * Chat id to a map of tab type to selected position.
     */
    private ArrayMap<Integer, ArrayMap<Integer, Integer>> selectedTabsToChatMap = new ArrayMap<>();
    /**
     * Read and reset by moveTaskBoxToBottomOnResume.
     */
    private boolean moveTaskBoxToBottomOnResume = false;

    public MessagingPresenterImpl(View view) {
        this.view = view;
    }

    /**
     * Puts a batch of newer elements on top of the list. A single element takes the single-chat
     * path only when its type is 0, a Chat, and is otherwise not added. For larger batches the
     * current top decides what is replaced: quick replies (type 2) are followed by their
     * separator, so two rows go; a type 1 row or the typing element (type 3) is one row; any other
     * top stays.
     */
    private void addListOfChatsToUI(List<ChatElement> chatElements) {
        int chatElementsSize = chatElements.size();
        if (chatElementsSize == 0) {
            return;
        }

        if (chatElementsSize == 1) {
            ChatElement chatElement = chatElements.get(0);

            switch (chatElement.getChatElementType()) {
                case 0:
                    addSingleChatToUI((Chat) chatElement);
                    break;
            }
            return;
        }

        // An empty list skips the switch and falls through to the plain insert at the bottom.
        boolean isListEmpty = chatList.isEmpty();

        if (!isListEmpty) {
            int topChatElementType = chatList.get(0).getChatElementType();

            // The notify arguments skip the inserted rows that take the removed rows' places. For
            // example, a three-element batch over quick replies removes two rows and passes 2 and
            // 1.
            switch (topChatElementType) {
                case 2:
                    // Index 1 is removed first so that index 0 still points at the quick-reply row
                    // when it is removed next.
                    chatList.remove(1);
                    chatList.remove(0);
                    chatList.addAll(0, chatElements);
                    view.notifyListOfChatsAdded(2, chatElementsSize - 2);
                    return;
                case 3:
                case 1:
                    chatList.remove(0);
                    chatList.addAll(0, chatElements);
                    view.notifyListOfChatsAdded(1, chatElementsSize - 1);
                    return;
                default:
                    chatList.addAll(0, chatElements);
                    view.notifyListOfChatsAdded(0, chatElementsSize);
                    return;
            }
        }

        chatList.addAll(0, chatElements);
        view.notifyListOfChatsAdded(0, chatElementsSize);
    }

    /**
     * Creates a taskbox chat with sort id addAt and hides its timestamp. It saves the chat to the
     * database before inserting it at chatListStartPosition, then forwards the reload count to the
     * view.
     */
    private void addTaskBoxInView(int addAt, int chatListStartPosition, int totalCountOfChatItemsToReload) {
        ChatModel chatModel = ChatModel.createForBusinessMsg("{taskbox}", ChatModel.ChatType.TASKBOX, business, addAt);
        Chat chat = new Chat(chatModel);
        chat.setShowTimestamp(false);

        ChatDbManager.getInstance().saveChat(chat);

        chatList.add(chatListStartPosition, chat);
        view.notifyTaskBoxAddedInChatList(chatListStartPosition, totalCountOfChatItemsToReload);
    }

    /**
     * During list cleanup, puts a taskbox on top in three cases: the list is empty; the newest
     * chat is read and at least an hour old; or the newest chat is a chat_complete system message.
     * The taskbox takes the top chat's sort id. A top chat whose creation time is not positive
     * never gets one above it.
     */
    private void addTaskboxInListAtAppropriatePlace(Business business, List<ChatElement> chatList) {
        ChatModel chatModel = ChatModel.createForBusinessMsg("{taskbox}", ChatModel.ChatType.TASKBOX, this.business, 0);
        Chat taskboxChat = new Chat(chatModel);
        // an empty list always gets the taskbox
        boolean performUIChanges = chatList.isEmpty();

        if (!chatList.isEmpty()) {
            ChatElement topChat = chatList.get(0);
            boolean isRead = topChat.getChatModel().hasRead();
            long createdAtTime = topChat.getChatModel().getCreatedAt();
            int chatSortId = topChat.getChatModel().getSortId();
            if (createdAtTime > 0) {
                long difference = System.currentTimeMillis() - createdAtTime;
                // 3600000 ms is 60 × 60 × 1000, one hour. A chat created 59 minutes ago fails this
                // check and gets no taskbox unless it is a chat_complete message.
                boolean isMoreThanOneHourOld = difference >= 3600000L;

                // Only a top element of type 0 reaches the cast to Chat in the second branch.
                if (isRead && isMoreThanOneHourOld) {
                    performUIChanges = true;
                    taskboxChat.getChatModel().setSortId(chatSortId);
                } else if (topChat.getChatElementType() == 0
                        && isSystemChatCompleteMessage((Chat) topChat)) {
                    performUIChanges = true;
                    taskboxChat.getChatModel().setSortId(chatSortId);
                }
            }
        }

        if (performUIChanges) {
            if (!chatList.isEmpty()) {
                // Taskbox rows already in the list are removed first, so only the new one is left
                // after the insert at index 0.
                if (removeAllTaskboxChats(chatList)) {
                    ChatDbManager.getInstance().deleteChat(taskboxChat);
                }
            }

            ChatDbManager.getInstance().saveChat(taskboxChat);
            chatList.add(0, taskboxChat);
        }
    }

    /**
     * Removes a textless quick-reply chat sitting at index 1 from both the list and the database.
     * The size check limits this to lists holding between 2 elements and one pagination page.
     */
    private void clearMovedUpEmptyQuickRepliesIfRequired(int listSizeAfterHistoryLoad) {
        if (listSizeAfterHistoryLoad < 2 || listSizeAfterHistoryLoad > view.getChatLimitPerPagination()) {
            return;
        }

        // Index 1 is the element just beneath the top, which the earlier taskbox step may have
        // filled.
        ChatElement chatElement = chatList.get(1);
        if (chatElement.getChatModel().getType() == ChatModel.ChatType.HSL_TEXT_QR) {
            Chat chatToRemove = (Chat) chatElement;

            if (chatToRemove.isQrWithoutText()) {
                chatList.remove(1);
                ChatDbManager.getInstance().deleteChat(chatToRemove);
            }
        }
    }

    private void createFormTypeChatAndSendWithoutStoring(double latitude, double longitude) {
        // Without a pending location payload nothing is built or sent.
        if (sendLocationPayload != null) {
            StringBuilder stringBuilder = new StringBuilder();

            // Produces key-value lines from the payload's keys. For example, keys lat and lng with
            // 12.9 and 77.5 give "lat: 12.9\nlng: 77.5\n", followed by the payload's gogo message.
            // The result is sent unstored with message type 17.
            stringBuilder.append(sendLocationPayload.getLatKey())
                    .append(": ")
                    .append(latitude)
                    .append("\n")
                    .append(sendLocationPayload.getLngKey())
                    .append(": ")
                    .append(longitude)
                    .append("\n")
                    .append(sendLocationPayload.getGogoMessage());

            ChatModel chatModel = ChatModel.createForUserMsg(stringBuilder.toString(), ChatModel.ChatType.TEXT, business);
            chatModel.setGogoMessageType(17);
            Chat formChat = new Chat(chatModel);
            ChatService.sendMessageWithoutStoring(formChat);
        }
    }

    /**
     * Builds the newest-first rows for a received quick-reply chat: a QuickRepliesChat marked
     * newly received, carrying the replies, text and analytics; then a type 1 separator; then the
     * chat itself. The chat's smart action must be a TextModel. A shown event is sent on every
     * call.
     */
    private ArrayList<ChatElement> createQuickRepliesArray(Chat chat) {
        BaseSmartActionModel baseSmartActionModel = chat.getSmartActionModel();
        TextSmartActionData data = ((TextModel) chat.getSmartActionModel()).getData();

        ChatModel chatModel = chat.getChatModel();
        ArrayList<ChatElement> chatElements = new ArrayList<>();
        String message = baseSmartActionModel.getText();
        QuickRepliesChat quickRepliesChat = new QuickRepliesChat(chatModel);
        quickRepliesChat.setNewlyReceived(true);
        quickRepliesChat.setMessage(message);
        quickRepliesChat.setQuickReplies(data.getQuickRepliesList());
        quickRepliesChat.setAnalytics(data.getAnalytics());
        chatElements.add(quickRepliesChat);
        AnalyticUtils.sendQRShownEvent(business.getName(), message, data.getQuickRepliesList(), data.getAnalytics());

        ChatSeparator chatSeparator = new ChatSeparator();
        chatSeparator.setSeparatorType(1);
        chatElements.add(chatSeparator);

        // The chat row is added only for non-empty text, so a reply set with text yields three
        // elements and a textless one yields two.
        if (StringUtils2.notNullNonEmpty(baseSmartActionModel.getText())) {
            chatElements.add(chat);
        }
        return chatElements;
    }

    /**
     * Given a form, the taskbox is deleted only when that form is not auto-open. With a null form,
     * forms are synced instead, and FormSyncCallback receives this presenter and the form id to
     * continue from there.
     */
    private void deleteTaskboxIfFormAutoOpen(Form form, int formId) {
        if (form != null) {
            if (!form.getModel().isAutoOpen()) {
                deleteTaskbox();
            }
        } else {
            SyncManager.syncForms(new FormSyncCallback(this, formId), new SyncFailureCallback(this));
        }
    }

    /**
     * Asks the payment API to refresh the wallet balance. WalletUpdateCallback holds the
     * presenter, the payment action and the chat id for the follow-up. Without a payment API no
     * request is made.
     */
    private void fetchWallet(PaymentSmartAction paymentSmartAction, long chatId) {
        PaymentApi paymentApi = WelraroSingleton.INSTANCE.getPaymentApi();
        if (paymentApi != null) {
            paymentApi.updateWalletBalance(new WalletUpdateCallback(this, paymentSmartAction, chatId));
        }
    }

    /**
     * True only for HSL_SYSTEM_MESSAGE chats whose event name equals chat_complete in any letter
     * case. For those chats the smart action data must be SystemMessageActionData for the cast.
     */
    private boolean isSystemChatCompleteMessage(Chat chat) {
        return chat.getChatModel().getType().equals(ChatModel.ChatType.HSL_SYSTEM_MESSAGE)
                && "chat_complete".equalsIgnoreCase(((SystemMessageActionData) chat.getSmartActionModel().getData()).getEventName());
    }

    private void openImagePicker() {
        view.showGalleryPicker();
    }

    /**
     * Runs after each page is appended. For an active business it may place the taskbox and clear
     * textless quick replies at index 1. Then, while no more than one page is loaded, a
     * quick-reply chat on top is expanded into reply rows.
     */
    private void performChatListCleanUpIfNeeded(Business business, List<ChatElement> chatList, View view) {
        if (this.business.isActive()) {
            if (view.shouldAddTaskboxOnLaunch()) {
                addTaskboxInListAtAppropriatePlace(business, chatList);
            }

            clearMovedUpEmptyQuickRepliesIfRequired(chatList.size());
        }

        // The taskbox step runs before this, so a taskbox placed on top leaves
        // updateChatListIfNeededWithQuickReplies nothing to expand.
        if (!chatList.isEmpty() && chatList.size() <= view.getChatLimitPerPagination()) {
            updateChatListIfNeededWithQuickReplies(chatList);
        }
    }

    /**
     * Builds the form marker text and passes a FORM chat for that form id to
     * ChatService.chatFromTaskBoxReceived.
     */
    private void receiveFormManually(int formId, int taskItemID, Business business) {
        StringBuilder msg = new StringBuilder("{chatform}");
        msg.append("{").append(formId).append("}");
        // A task id of -1 is left out: form 5 with task 9 gives "{chatform}{5}{9}", and form 5
        // with task -1 gives "{chatform}{5}".
        if (taskItemID != -1) {
            msg.append("{").append(taskItemID).append("}");
        }
        ChatModel model = ChatModel.createForUserMsg(msg.toString(), ChatModel.ChatType.FORM, business);
        model.setFormId(formId);
        ChatService.chatFromTaskBoxReceived(new Chat(model));
    }

    /**
     * Removes taskbox rows one at a time, searching again after each removal because indexes
     * shift, until none is found. Returns whether any row was removed. Only the list is changed
     * here.
     */
    private boolean removeAllTaskboxChats(List<ChatElement> chatList) {
        boolean isTaskBoxFound = false;
        while (true) {
            int index = ChatMessageHelper.findPositionOfType(chatList, ChatModel.ChatType.TASKBOX);
            if (index == -1) {
                break;
            }

            isTaskBoxFound = true;
            chatList.remove(index);
        }

        return isTaskBoxFound;
    }

    /**
     * Sends the text through ChatMessageHelper with message type 33.
     */
    private void sendCarouselMessage(String msg) {
        ChatMessageHelper.sendGogoMessage(msg, business, 33);
    }

    private void shareReceipt(String message, Object... params) {
        view.shareReceipt(message, params);
    }

    /**
     * Turns a quick-reply chat at the top of a newest-first list into the shape
     * createQuickRepliesArray builds: the reply row, a type 1 separator, then the chat. A non-Chat
     * top or any other chat type leaves the list unchanged. Unlike the received path, the reply
     * row is not marked newly received.
     */
    private void updateChatListIfNeededWithQuickReplies(List<ChatElement> chatList) {
        if (chatList.isEmpty()) {
            return;
        }

        ChatElement chatElement = chatList.get(0);
        if (!(chatElement instanceof Chat)) {
            return;
        }

        ChatModel chatModel = chatElement.getChatModel();

        if (chatModel.getType() == ChatModel.ChatType.HSL_TEXT_QR) {
            Chat chat = (Chat) chatElement;
            BaseSmartActionModel baseSmartActionModel = chat.getSmartActionModel();
            TextSmartActionData smartActionData = ((TextModel) baseSmartActionModel).getData();
            List<Actionable> quickRepliesList = smartActionData.getQuickRepliesList();
            String message = baseSmartActionModel.getText();

            if (TextUtils.isEmpty(message)) {
                // The textless chat is removed before the rows are added, so the separator and
                // reply row land directly above the next chat.
                chatList.remove(0);
            }

            // With no reply options the only change is the removal of a textless chat.
            if (quickRepliesList != null && !quickRepliesList.isEmpty()) {
                ChatSeparator chatSeparator = new ChatSeparator();
                chatSeparator.setSeparatorType(1);
                chatList.add(0, chatSeparator);

                QuickRepliesChat quickRepliesChat = new QuickRepliesChat(chatModel);
                quickRepliesChat.setQuickReplies(quickRepliesList);
                quickRepliesChat.setMessage(message);
                quickRepliesChat.setAnalytics(smartActionData.getAnalytics());
                chatList.add(0, quickRepliesChat);

                // The shown event is sent only for an unread chat, so replies already read are not
                // reported again when history loads.
                if (!chatModel.hasRead()) {
                    AnalyticUtils.sendQRShownEvent(chatModel.getBusinessName(), message, quickRepliesList, smartActionData.getAnalytics());
                }
            }
        }
    }

    @Override
    public void addOrUpdateTaskChatInListIfNeeded(List<ChatElement> chatList, Business business, boolean isCleared) {
        int chatsSize = chatList.size();

        if (chatsSize == 0) {
            ChatModel taskModel = ChatModel.createForBusinessMsg("{taskbox}", ChatModel.ChatType.TASKBOX, this.business, 0);
            Chat taskboxChat = new Chat(taskModel);
            ChatDbManager.getInstance().saveChat(taskboxChat);
            chatList.add(taskboxChat);
            return;
        }

        // Under those conditions a missing taskbox is added on top with the top chat's sort id. A
        // lower one is moved to the top instead, and a taskbox already at index 0 is left as it
        // is.
        if (chatsSize > 0 && isCleared) {
            ChatModel topChatModel = chatList.get(0).getChatModel();
            boolean isMoreThanOneHourOld = System.currentTimeMillis() - topChatModel.getCreatedAt() >= 3600000L;
            boolean isTopChatRead = topChatModel.hasRead();

            if (isTopChatRead && isMoreThanOneHourOld) {
                int taskBoxPos = ChatMessageHelper.findPositionOfType(chatList, ChatModel.ChatType.TASKBOX);

                if (taskBoxPos == -1) {
                    ChatModel taskModel = ChatModel.createForBusinessMsg("{taskbox}", ChatModel.ChatType.TASKBOX, this.business,
                            topChatModel.getSortId());
                    Chat taskboxChat = new Chat(taskModel);
                    ChatDbManager.getInstance().saveChat(taskboxChat);
                    chatList.add(0, new Chat(taskModel));
                } else if (taskBoxPos > 0) {
                    Chat taskboxChat = (Chat) chatList.get(taskBoxPos);
                    chatList.remove(taskBoxPos);
                    taskboxChat.getChatModel().setSortId(topChatModel.getSortId());
                    // The moved taskbox is given a creation time one millisecond newer than the
                    // top chat, and it is saved again with that value and the new sort id.
                    taskboxChat.getChatModel().setCreatedAt(topChatModel.getCreatedAt() + 1);
                    ChatDbManager.getInstance().saveChat(taskboxChat);
                    chatList.add(0, taskboxChat);
                }
            }
        }
    }

    @Override
    public void addSingleChatToUI(Chat chat) {
        if (!chatList.isEmpty()) {
            int top = chatList.get(0).getChatElementType();

            switch (top) {
                case 2:
                    ChatSeparator separator = (ChatSeparator) chatList.get(1);
                    chatList.remove(1);
                    chatList.remove(0);
                    separator.setSeparatorType(2);
                    chatList.add(0, chat);
                    chatList.add(0, separator);
                    view.hideQuickReplyAndAddChat(chat);
                    break;
                case 3:
                case 1:
                    // True for a type 1 top, or for a typing top when the chat comes from the
                    // business; in both cases the top row is replaced by the chat.
                    if (top != 3 || !chat.getChatModel().fromUser()) {
                        chatList.remove(0);
                        chatList.add(0, chat);
                        view.onSingleNewChatAdded(chat, false);
                    } else {
                        // A user's own chat goes beneath the typing indicator at index 1, so the
                        // indicator stays on top.
                        chatList.add(1, chat);
                        view.onSingleNewChatAdded(chat, true);
                    }
                    break;
                default:
                    if (isSystemChatCompleteMessage(chat)) {
                        chatList.add(0, chat);
                        view.onSingleNewChatAdded(chat, true);
                        // Runs after the chat is in the list, so the taskbox move sees the
                        // chat_complete message among the rows.
                        onPerpetualButtonClicked();
                    } else {
                        chatList.add(0, chat);
                        view.onSingleNewChatAdded(chat, true);
                    }
            }
        } else {
            chatList.add(0, chat);
            view.onSingleNewChatAdded(chat, true);
        }

        view.changeComposeCursorVisibility(true);
    }

    @Override
    public void clearChats() {
        // Drops the list. getChats builds a fresh empty one on its next call, and the other list
        // methods need that call first.
        chatList = null;
    }

    @Override
    public void clearSendLocationRequest() {
        // Ends a pending SEND_LOCATION request, so later location sends carry no payload message
        // or keys.
        sendLocationPayload = null;
    }

    /**
     * Finds the first taskbox, reports it to the view through onDelete when a view is set, and
     * deletes it from the database. The list itself is not edited here. It does nothing when the
     * list is null or empty, or when no taskbox is found.
     */
    void deleteTaskbox() {
        if (chatList == null || chatList.size() <= 0) {
            return;
        }

        int taskboxPosition = ChatMessageHelper.findPositionOfType(chatList, ChatModel.ChatType.TASKBOX);

        if (taskboxPosition > -1) {
            Chat chat = (Chat) chatList.get(taskboxPosition);

            if (view != null) {
                view.onDelete(chat);
            }

            ChatDbManager.getInstance().deleteChat(chat);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void fetchNewerChats(long notificationChatCreatedAt) {
        List<ChatElement> newerChatElements = null;
        int topmostCompleteChatPosition = ChatMessageHelper.findTopmostCompleteChatPosition(chatList);

        if (topmostCompleteChatPosition == -1) {
            return;
        }
        ChatElement topChatElementToLoadNewerMessages = chatList.get(topmostCompleteChatPosition);

        switch (topChatElementToLoadNewerMessages.getChatElementType()) {
            case 0:
                ChatElement topMostCompleteChat = chatList.get(topmostCompleteChatPosition);
                newerChatElements = ChatDbManager.getInstance().getChatsAfter(topMostCompleteChat.getChatModel(), business.getId());
                break;
            case 3:
                // When the typing indicator is the only element, there is no chat to start after,
                // so chats created after the notification's time are loaded instead.
                if (chatList.size() == 1) {
                    // only the typing indicator is in the list, so load the chats newer than the given time
                    newerChatElements = ChatDbManager.getInstance().getChatsCreatedAfter(notificationChatCreatedAt, business.getId());
                }
                break;
        }

        updateChatListIfNeededWithQuickReplies(newerChatElements);
        addListOfChatsToUI(newerChatElements);
    }

    @Override
    public Business getBusiness() {
        return business;
    }

    @Override
    public List<ChatElement> getChats() {
        if (chatList == null) {
            chatList = new ArrayList<>();
        }
        return chatList;
    }

    @Override
    public Integer getLastSelectedTab(final int chatId) {
        return lastSelectedTab.get(chatId);
    }

    @Override
    public ArrayMap<Integer, Integer> getSelectionMapping(int chatId) {
        return selectedTabsToChatMap.get(chatId);
    }

    @Override
    public void giveFeedbackFromSettings() {
        view.giveFeedbackFromSettings(business.getId());
    }

    @Override
    public void handleActionableClicked(Actionable actionable, Object... args) {
        switch (actionable.getType()) {
            case TEXT_ONLY:
                MessageBasedPayload payload = (MessageBasedPayload) actionable.getPayload();
                // Sends the link as an unstored note first, then the message and gogo message
                // joined by one space as a type 33 message. A null or empty link sends no note.
                String carouselMessage = StringUtils.concateWithOneSpace(payload.getMessage(), payload.getGogoMessage());
                sendNoteMessage(payload.getLink());
                sendCarouselMessage(carouselMessage);
                break;
            case APP_ACTION:
                switch (actionable.getUri()) {
                    case CAROUSEL_DETAIL:
                        CarouselPayload carouselPayload = (CarouselPayload) actionable.getPayload();
                        view.loadCarouselDetail(carouselPayload);
                        break;
                    case LAUNCH_CHANNEL_WITH_BOT:
                        LaunchBotPayload launchBotPayload = (LaunchBotPayload) actionable.getPayload();
                        view.launchChannelWithRouter(launchBotPayload);
                        break;
                    case GALLERY_PICKER:
                        openImagePicker();
                        break;
                    case SEND_LOCATION:
                        // The payload is read later by sendLocation,
                        // sendLocationPostReverseGeoCode and the coordinate message.
                        sendLocationPayload = (LocationBasedPayload) actionable.getPayload();
                        view.openPickerAndSendLocation();
                        break;
                    case LAUNCH_CHANNEL:
                        BusinessBasedPayload businessBasedPayload = (BusinessBasedPayload) actionable.getPayload();
                        view.launchChannel(businessBasedPayload.getViaName(), businessBasedPayload);
                        break;
                    case SELF_SERVE_RECHARGE:
                    case RECHARGE:
                        view.launchRecharge();
                        break;
                    case DTH:
                        view.launchDTHBillPayment();
                        break;
                    case ELECTRICITY:
                        view.launchElectricityBillPayment();
                        break;
                    case WALLET:
                        view.launchAddToWallet("WALLET");
                        break;
                    case WALLET_HISTORY:
                        view.launchAddToWallet("WALLET_HISTORY");
                        break;
                    case CAROUSEL_DEFAULT:
                        ShoppingDefaultPayload shoppingDefaultPayload = (ShoppingDefaultPayload) actionable.getPayload();
                        view.loadDefaultCarouselDetail(shoppingDefaultPayload, (Integer) args[0]);
                        break;
                    case APP_AUTHENTICATE:
                        PackageBasedPayload packageBasedPayload = (PackageBasedPayload) actionable.getPayload();
                        view.authenticateApp(packageBasedPayload);
                        break;
                    case CALL:
                        MessageBasedPayload callPayload = (MessageBasedPayload) actionable.getPayload();
                        view.callNumber(callPayload.getMessage());
                        break;
                    case LINK:
                        LinkPayload linkPayload = (LinkPayload) actionable.getPayload();
                        // A null payload or an empty URL opens nothing; isLaunchInApp chooses
                        // between the in-app web view and the regular one.
                        if (linkPayload != null && StringUtils2.notNullNonEmpty(linkPayload.getUrl())) {
                            if (linkPayload.isLaunchInApp()) {
                                view.loadInAppWebView(linkPayload.getUrl());
                            } else {
                                view.loadWebView(linkPayload.getUrl());
                            }
                        }
                        break;
                    case ANDROID_SETTINGS:
                        view.launchSettings();
                        break;
                    case AUTO_START_SETTINGS:
                        view.launchAutoStartSettings();
                        break;
                    case SELF_SERVE_WEB:
                        UrlBasedPayload urlBasedPayload = (UrlBasedPayload) actionable.getPayload();
                        if (urlBasedPayload != null && StringUtils2.notNullNonEmpty(urlBasedPayload.getUrl())) {
                            view.loadInformationWebViewForResult(urlBasedPayload.getUrl());
                        }
                        break;
                    case SEND_MULTIPLE_LOCATIONS:
                        LocationsBasedPayload locationsBasedPayload = (LocationsBasedPayload) actionable.getPayload();
                        // The locations are copied into a new list before being handed to
                        // LocationsState with the business id.
                        ArrayList locations = new ArrayList<>(locationsBasedPayload.getLocation());
                        LocationsState locationsState = new LocationsState(locationsBasedPayload.getMessage(), locations,
                                locationsBasedPayload.getGogoMessage(), business.getId());
                        view.getMultipleLocations(locationsState);
                        break;
                    case BATTERY_OPTIMIZATION_PERMISSION:
                        view.checkAndRequestIgnoreBatteryOptimization();
                        break;
                    case OFFERS:
                        view.launchOffersScreen();
                        break;
                    case VERIFY_NUMBER:
                        VerifyNumberPayload verifyNumberPayload = (VerifyNumberPayload) actionable.getPayload();
                        view.launchVerifyUserScreen(verifyNumberPayload);
                        break;
                    default:
                        break;
                }
                break;
            case FORM_SHOW:
                IdBasedPayload idBasedPayload = (IdBasedPayload) actionable.getPayload();
                // A non-numeric id is logged through AnalyticUtils, and no form is received.
                try {
                    int id = Integer.valueOf(idBasedPayload.getId());
                    receiveFormManually(id, -1, business);
                    // The form argument is null here, so this call always takes the form-sync
                    // branch rather than deleting the taskbox directly.
                    deleteTaskboxIfFormAutoOpen(null, id);
                } catch (NumberFormatException e) {
                    AnalyticUtils.logException(e);
                }
                break;
            case SHARE_RECEIPT:
                MessageBasedPayload messageBasedPayload = (MessageBasedPayload) actionable.getPayload();
                shareReceipt(messageBasedPayload.getMessage(), args);
                break;
            case APP_FEEDBACK:
                Chat chat = (Chat) args[0];
                view.giveFeedback(chat);
                break;
            case SHARE:
                SharePayload sharePayload = ((SharePayload) actionable.getPayload());
                view.openSharePicker(sharePayload.getImageUrl(), sharePayload.getMessage(), sharePayload.isShowShareOption());
                break;
        }
    }

    @Override
    public void moveTaskBoxToBottomOnResume() {
        if (moveTaskBoxToBottomOnResume) {
            onPerpetualButtonClicked();
            moveTaskBoxToBottomOnResume = false;
        }
    }

    @Override
    public void onAutoOpenMessageReceived(Form form) {
        List<FormField> formFields = form.getFields();
        if (formFields == null || formFields.isEmpty()) {
            return;
        }

        FormField formField = formFields.get(0);
        if (formField == null) {
            return;
        }

        FormFieldModel formFieldModel = formField.getModel();
        if (formFieldModel == null) {
            return;
        }

        boolean isMultipleChoice = "searcheditable".equalsIgnoreCase(formFieldModel.getType());
        String searchSource = formFieldModel.getSearchSource();
        LruCache<String, ArrayList<QueryResults>> formSearchCache = FormSearchCache.getCache();

        // On a cache miss, default data is requested before the cache is read a second time for
        // the launch. Whatever that call has put in the cache by then is what the view receives.
        if (formSearchCache.get(searchSource) == null) {
            WelraroUtils.getDefaultData(searchSource);
        }

        view.launchSearchForResult(searchSource, formFieldModel.getKey(), 115,
                formSearchCache.get(searchSource), -1, null, null, formFieldModel.getSearchPlaceholder(), isMultipleChoice);
    }

    @Override
    public void onBatteryOptimizationAllowed(boolean granted) {
        if (granted) {
            WelraroSingleton.INSTANCE.performUser2(false);
            ChatService.getAutomatedMessages(business.getId(), business.getName(), BATTERY_OPTIMIZATION_PERMISSION_ACCEPT);
        } else {
            ChatService.getAutomatedMessages(business.getId(), business.getName(), BATTERY_OPTIMIZATION_PERMISSION_DENIED);
        }
    }

    @Override
    public void onNewChatReceived(Chat chat) {
        switch (chat.getChatModel().getType()) {
            case HSL_TEXT_QR:
                ArrayList<ChatElement> chatElements = createQuickRepliesArray(chat);
                view.changeComposeCursorVisibility(false);
                addListOfChatsToUI(chatElements);
                break;
            case HSL_SILENT:
                SilentModel silentModel = (SilentModel) chat.getSmartActionModel();
                SilentData silentData = (SilentData) silentModel.getData();
                List<SilentAction> silentActions = silentData.getSilentActions();

                // Silent chats never enter the list; a null or empty action list ends handling
                // here.
                if (silentActions == null || silentActions.isEmpty()) {
                    break;
                }

                for (SilentAction silentAction : silentActions) {
                    // Only APP_SHORTCUT actions carrying data reach the view; other silent action
                    // types are passed over.
                    if ("APP_SHORTCUT".equals(silentAction.getType())) {
                        com.google.gson.JsonObject data = silentAction.getData();
                        if (data != null) {
                            view.checkAndCreateAppShortcut(data);
                        }
                    }
                }
                break;
            case FORM:
                FormDbManager.getInstance().getFormAsync(chat.getChatModel().getFormId(), true, new FormFetchCallback(this, chat));
                break;
            case HSL_CAROUSEL:
            case TASKBOX:
                chat.setShowTimestamp(false);
                addSingleChatToUI(chat);
                break;
            default:
                addSingleChatToUI(chat);
                break;
        }
    }

    @Override
    public void onPaginatedDataReceived(Loader<List<ChatElement>> loader, List<ChatElement> data) {
        if (data == null) {
            return;
        }

        List<ChatElement> chatElementsToRemove = new ArrayList<>();

        for (int index = 0; index < data.size(); index++) {
            Chat chat = (Chat) data.get(index);

            if (chat.getChatModel().getType() == ChatModel.ChatType.HSL_SILENT) {
                chatElementsToRemove.add(chat);

                continue;
            }

            boolean deleteTextlessQuickReplies = false;

            // While the list is empty the page is the newest one, and its first chat is kept so
            // cleanup can still expand it into reply rows.
            if (chatList.isEmpty()) {
                // on the first page the newest chat keeps its textless quick replies
                if (index != 0 && chat.isQrWithoutText()) {
                    deleteTextlessQuickReplies = true;
                }
            } else {
                if (chat.isQrWithoutText()) {
                    deleteTextlessQuickReplies = true;
                }
            }

            if (deleteTextlessQuickReplies) {
                ChatDbManager.getInstance().deleteChat(chat);
                chatElementsToRemove.add(chat);
            }
        }

        // Removal happens after the loop, so indexes stay stable during iteration and index 0
        // still means the newest chat.
        data.removeAll(chatElementsToRemove);

        int chatListSize = chatList.size();

        if (!data.isEmpty()) {
            chatList.addAll(data);
        }

        performChatListCleanUpIfNeeded(business, chatList, view);
        setPerpetualButtonState();
        view.notifyItemRangeChanged(chatListSize, chatList.size() - chatListSize);
    }

    @Override
    public void onPerpetualButtonClicked() {
        if (chatList.isEmpty()) {
            addTaskBoxInView(0, 0, 0);
            return;
        }

        int chatListStartPosition = 0;
        // A typing element stays at index 0, so the taskbox goes at index 1 below it.
        boolean isTypingIndicatorSeen = chatList.get(0).getChatElementType() == 3;

        if (isTypingIndicatorSeen) {
            chatListStartPosition = 1;
        }

        int topmostCompleteChatPosition = ChatMessageHelper.findTopmostCompleteChatPosition(chatList);
        if (topmostCompleteChatPosition == -1) {
            return;
        }
        ChatElement chatElementToReplace = chatList.get(topmostCompleteChatPosition);

        int index = 0;
        // Always removes at the start position, because each removal shifts the next row down into
        // it. Example: [typing, replies, separator, chat] with the complete chat at 3 gives start
        // 1, removes two rows, and reports a count of 2.
        for (; index < topmostCompleteChatPosition - chatListStartPosition; index++) {
            chatList.remove(chatListStartPosition);
        }

        int totalCountOfChatItemsToReload = index;
        int taskBoxPosition = ChatMessageHelper.findPositionOfType(chatList, ChatModel.ChatType.TASKBOX);

        // A new taskbox takes the complete chat's sort id. An existing lower one is moved to the
        // start position with that sort id and a creation time one millisecond later. A taskbox
        // already at index 0 is not moved.
        if (taskBoxPosition == -1) {
            addTaskBoxInView(chatElementToReplace.getChatModel().getSortId(), chatListStartPosition, totalCountOfChatItemsToReload);
        } else if (taskBoxPosition > 0) {
            Chat taskboxChat = (Chat) chatList.get(taskBoxPosition);
            ChatModel chatModel = taskboxChat.getChatModel();
            chatModel.setSortId(chatElementToReplace.getChatModel().getSortId());
            chatModel.setCreatedAt(chatElementToReplace.getChatModel().getCreatedAt() + 1);
            chatList.remove(taskBoxPosition);
            chatList.add(chatListStartPosition, taskboxChat);
            // The new sort id is also written through ChatSortIdProvider.
            ChatSortIdProvider.getInstance().updateChatModel(taskboxChat.getChatModel());
            view.notifyTaskBoxMovedToBottom(taskBoxPosition, chatListStartPosition, totalCountOfChatItemsToReload);
        }
    }

    @Override
    public void onQuickReplySelected(int quickRepliesListPosition) {
        ChatElement chatElement = chatList.get(0);

        if (chatElement.getChatElementType() == 2) {
            QuickRepliesChat quickRepliesChat = (QuickRepliesChat) chatElement;
            List<Actionable> quickRepliesList = quickRepliesChat.getQuickReplies();
            Actionable actionable = quickRepliesList.get(quickRepliesListPosition);
            Actionable.ActionType actionableType = actionable.getType();

            switch (actionableType) {
                case TEXT_ONLY:
                    BasePayload basePayload = actionable.getPayload();
                    String message;

                    if (basePayload != null && PayloadTypeResolver.getPayloadType(actionable) == PayloadTypeResolver.PayloadType.MESSAGE_BASED) {
                        message = ((MessageBasedPayload) basePayload).getMessage();
                    } else {
                        message = actionable.getActionableText();
                    }

                    ChatModel chatModel = ChatModel.createForUserMsg(message, ChatModel.ChatType.TEXT, business);
                    Chat quickReplyChat = new Chat(chatModel);
                    ChatService.sendMessage(quickReplyChat);
                    break;
            }

            // An analytics event follows each selection of any type. Keys from the chat's own
            // analytics map are added last, so they overwrite standard keys with the same name.
            String selectedQuickReplyText = quickRepliesList.get(quickRepliesListPosition).getActionableText();
            Map<String, Object> analyticsMap = new HashMap<>();
            analyticsMap.put("Position", quickRepliesListPosition);
            analyticsMap.put("Number_of_Quick_Replies", quickRepliesList.size());
            analyticsMap.put("Action_Description", "Tapped");
            analyticsMap.put("Text", selectedQuickReplyText);
            if (business != null) {
                analyticsMap.put("Channel_Name", business.getName());
            }
            analyticsMap.put("Quick_Reply_Options", AnalyticUtils.getQuickReplyOptions(quickRepliesList).toString());
            analyticsMap.put("Message", quickRepliesChat.getMessage());

            if (quickRepliesChat.getAnalytics() != null) {
                for (Map.Entry<String, String> entry : quickRepliesChat.getAnalytics().entrySet()) {
                    analyticsMap.put(entry.getKey(), entry.getValue());
                }
            }

            AnalyticsManager.sendEvent("Quick_Replies_Activity", analyticsMap);
        }
    }

    @Override
    public void onTaskBoxViewBounded(TaskBoxCallback callback) {
        int businessId = business.getId();
        List<TaskModel> taskModelList = TaskDbManager.getInstance().getTasks(businessId);

        if (!taskModelList.isEmpty()) {
            callback.onTasksLoaded(taskModelList, business.getViaName());
        }
    }

    @Override
    public void onTypingStatusChanged(boolean isTyping) {
        if (!chatList.isEmpty()) {
            int topChatElementType = chatList.get(0).getChatElementType();

            if (isTyping) {
                if (topChatElementType == 3) {
                    return;
                } else {
                    boolean isQuickRepliesDeleted = true;

                    // Over a top that is not a Chat, starting to type replaces that top row and
                    // passes false to the view. Over a Chat the element is inserted and true is
                    // passed.
                    if (topChatElementType != 0) {
                        chatList.remove(0);
                        isQuickRepliesDeleted = false;
                    }

                    chatList.add(0, TYPING_ELEMENT);
                    view.showTypingIndicator(isQuickRepliesDeleted);
                }
            } else {
                if (topChatElementType == 3) {
                    chatList.remove(0);
                    view.hideTypingIndicator();
                }
            }
        } else {
            if (isTyping) {
                chatList.add(0, TYPING_ELEMENT);
                view.showTypingIndicator(true);
            }
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void proceedToPayment(Chat clickedChat, PaymentSmartAction paymentSmartAction, String section) {
        view.proceedToPayment(clickedChat.getChatModel().getId(), paymentSmartAction, section);
    }

    @Override
    public void processPaymentThroughNotification(PaymentSmartAction paymentSmartAction, long chatId) {
        // When no wallet is cached and the user is verified, a progress state is shown and the
        // wallet is fetched first. Otherwise the payment opens at once.
        if (WelraroCache.INSTANCE.getWalletDetails() == null && WelraroUtils.isUserVerified()) {
            view.showPaymentInProgress();
            fetchWallet(paymentSmartAction, chatId);
            return;
        }

        view.redirectToPayment(paymentSmartAction, chatId);
    }

    @Override
    public void rateApp() {
        view.rateAppOnPlayStore();
    }

    @Override
    public void resume() {
        business = WelraroSingleton.INSTANCE.getCurrentBusinessInMessaging();
        ChatDbManager.getInstance().setActiveBusiness(business.getViaName());
    }

    @Override
    public void sendAndStoreNoteMessage(Business business, String message) {
        String formattedMessage = ChatMessageHelper.formatNoteMessage(message);
        ChatModel chatModel = ChatModel.createForUserMsg(formattedMessage, ChatModel.ChatType.TEXT, business);
        chatModel.setGogoMessageType(21);
        ChatService.sendMessage(new Chat(chatModel));
    }

    @Override
    public void sendAthenaSmartActionMessage(String athenaSmartActionBackendText) {
        if (StringUtils2.notNullNonEmpty(athenaSmartActionBackendText)) {
            ChatModel chatModel = ChatModel.createForUserMsg(athenaSmartActionBackendText, ChatModel.ChatType.TEXT, business);
            chatModel.setGogoMessageType(31);
            Chat chat = new Chat(chatModel);
            ChatService.sendMessageWithoutStoring(chat);
        }
    }

    @Override
    public void sendFormMessageWithoutStoring(String message) {
        ChatModel chatModel = ChatModel.createForUserMsg(message, ChatModel.ChatType.TEXT, business);
        chatModel.setGogoMessageType(17);
        Chat chat = new Chat(chatModel);
        ChatService.sendMessageWithoutStoring(chat);
    }

    @Override
    public void sendLocation(Place place) {
        LatLng latLng = place.getLatLng();
        StringBuilder stringBuilder = new StringBuilder();

        String placeName = place.getName().toString();
        // A place name containing a degree symbol is sent to the view for reverse geocoding
        // instead, and the request stays pending.
        if (!LocationUtils.containsDegreeSymbol(placeName)) {
            CharSequence placeAddress = place.getAddress();

            if (sendLocationPayload != null) {
                stringBuilder.append(sendLocationPayload.getMessage());
                stringBuilder.append("\n");
            }

            stringBuilder.append(placeName).append(", ").append(placeAddress);
            String locationText = stringBuilder.toString();
            sendAndStoreNoteMessage(business, locationText);
            createFormTypeChatAndSendWithoutStoring(latLng.latitude, latLng.longitude);
            clearSendLocationRequest();
        } else {
            view.reverseGeoCodeLatLng(latLng);
        }
    }

    @Override
    public void sendLocationAutoMessage(Business business, String message, String autoMessageForBackend) {
        ChatModel chatModel = ChatModel.createForUserMsg(message, ChatModel.ChatType.TEXT, business);
        chatModel.setGogoMessageType(26);
        Chat chat = new Chat(chatModel);
        ChatService.sendMessageWithoutStoring(chat);
        ChatService.getAutomatedMessages(this.business.getId(), this.business.getName(), autoMessageForBackend);
    }

    @Override
    public void sendLocationPostReverseGeoCode(String name, double latitude, double longitude, StringBuilder locationString) {
        StringBuilder messageToSend;

        if (sendLocationPayload != null) {
            messageToSend = new StringBuilder(sendLocationPayload.getMessage());
            messageToSend.append("\n");
        } else {
            messageToSend = new StringBuilder();
        }

        if (StringUtils2.notNullNonEmpty(name)) {
            messageToSend.append(name);
        }

        messageToSend.append(locationString);
        sendAndStoreNoteMessage(business, messageToSend.toString());
        createFormTypeChatAndSendWithoutStoring(latitude, longitude);
        clearSendLocationRequest();
    }

    @Override
    public void sendMultipleLocations(LocationsState state) {
        String text = String.format(state.getMessage(), state.getConfirmedAddresses().get(0), state.getConfirmedAddresses().get(1));

        String firstAddressString = state.getLocationString(0);
        String secondAddressString = state.getLocationString(1);

        String backendText = String.format(state.getMessage(), firstAddressString, secondAddressString) + "\n" + state.getGogoMessage();

        sendAndStoreNoteMessage(business, text);
        sendFormMessageWithoutStoring(backendText);
    }

    @Override
    public void sendNoteMessage(final String message) {
        if (StringUtils2.notNullNonEmpty(message)) {
            String formattedMessage = ChatMessageHelper.formatNoteMessage(message);
            ChatModel chatModel = ChatModel.createForUserMsg(formattedMessage, ChatModel.ChatType.TEXT, business);
            chatModel.setGogoMessageType(21);
            Chat chat = new Chat(chatModel);
            ChatService.sendMessageWithoutStoring(chat);
        }
    }

    @Override
    public void sendSimpleTextMessage(String message) {
        ChatMessageHelper.sendTextMessage(message, business, "");
    }

    @Override
    public void sendSimpleTextMessageWithType(String message, int type) {
        ChatMessageHelper.sendTextMessageWithType(message, business, type, "");
    }

    @Override
    public void sendTaskMessage(TaskModel taskModel) {
        Form form = null;
        boolean hasFormId = taskModel.getFormId() != 0;
        if (hasFormId) {
            form = FormDbManager.getInstance().getForm(taskModel.getFormId(), true);
        }

        int taskBoxPosition = ChatMessageHelper.findPositionOfType(chatList, ChatModel.ChatType.TASKBOX);

        // A position of -1, meaning no taskbox, also counts as not being at the top.
        if (taskBoxPosition != 0 || (form != null && form.getModel().isAutoOpen())) {
            int formId = taskModel.getFormId();

            // A task needing location with no known user location asks the view to select an
            // address, and nothing is sent yet.
            if (taskModel.isLocationRequired() && WelraroSingleton.INSTANCE.getUserLocation() == null) {
                view.selectAddressForTaskbox(taskModel);
            } else {
                StringBuilder task = new StringBuilder();
                task.append(EmojiUtils.replaceEmojis(taskModel.getMessage(), ""));
                task.append("{task}");

                ChatModel chatModel = ChatModel.createForUserMsg(task.toString(), ChatModel.ChatType.TEXT, business);
                chatModel.setGogoMessageType(38);
                Chat taskboxChat = new Chat(chatModel);

                // The text is the task message with emojis removed, followed by {task}, sent with
                // type 38. With a form, the form is also received locally with the task id, and
                // the taskbox is handled according to that form. Without one, the sort id is
                // refreshed before the send and the taskbox deleted.
                if (formId != 0) {
                    ChatService.sendTaskFormMessage(taskboxChat, null);
                    receiveFormManually(formId, taskModel.getId(), business);
                    deleteTaskboxIfFormAutoOpen(form, formId);
                } else {
                    ChatSortIdProvider.getInstance().refreshSortId(business.getId());
                    ChatService.sendMessage(taskboxChat);
                    deleteTaskbox();
                }
            }
        } else {
            // With the taskbox on top, the view animates the task and the taskbox chat is deleted
            // from the database.
            Chat taskchat = (Chat) chatList.get(taskBoxPosition);
            view.animateTaskBox(taskModel, taskchat);
            ChatDbManager.getInstance().deleteChat(taskchat);
        }
    }

    @Override
    public void setLastSelectedTab(final int chatId, int position) {
        lastSelectedTab.put(chatId, position);
    }

    @Override
    public void setPerpetualButtonState() {
        if (chatList != null && chatList.size() > 0) {
            boolean isTaskBox = chatList.get(0).getChatModel().getType() == ChatModel.ChatType.TASKBOX;
            view.enablePerpetualButton(isTaskBox);
        }
    }

    @Override
    public void setSelectionMapping(int chatId, int tabType, int position) {
        ArrayMap<Integer, Integer> tabMap = new ArrayMap<>();
        tabMap.put(tabType, position);
        selectedTabsToChatMap.put(chatId, tabMap);
    }

    @Override
    public void stop() {

    }

    @Override
    public void updateSelectionMapping(int chatId, int tabType, int position) {
        ArrayMap<Integer, Integer> tabMap = selectedTabsToChatMap.get(chatId);
        if (tabMap == null) {
            tabMap = new ArrayMap<>();
            selectedTabsToChatMap.put(chatId, tabMap);
        }
        tabMap.put(tabType, position);
    }

    @Override
    public void sendCarouselMessage(String actionMessage, String userFacingMessage, String message) {
        ChatMessageHelper.sendGogoMessage(userFacingMessage, business, 33);
        if (message != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("User wants to ").append(actionMessage).append(": ").append(message).append(" {note}");
            ChatModel chatModel = ChatModel.createForUserMsg(builder.toString(), ChatModel.ChatType.TEXT, business);
            chatModel.setGogoMessageType(21);
            Chat chat = new Chat(chatModel);
            ChatService.sendMessageWithoutStoring(chat);
        }
    }
}
