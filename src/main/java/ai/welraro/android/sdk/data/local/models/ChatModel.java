/*
 * Holds one chat message and builds it in several ways: factory methods for user-sent and
 * business-sent messages, parsing a server JSON object (which also saves the result through
 * ChatModelStore), reading a database Cursor row, copying another model, or reading a Parcel. The
 * factories fill the fields and then call setInfoBasedOnType, which derives the HSL flag, the read
 * state and gogoMessageType from the chosen type. Sort ids come from ChatSortIdProvider per
 * business unless the caller or the JSON supplies one. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package ai.welraro.android.sdk.data.local.models;

import ai.welraro.android.sdk.LogUtils;
import ai.welraro.android.sdk.data.local.db.ChatSortIdProvider;
import ai.welraro.android.sdk.data.local.db.ChatModelStore;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.internal.TimestampParser;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ChatModel implements Parcelable {

    /**
     * Starts true for every model made by the no-argument constructor; the Cursor constructor
     * takes it from the "active" column instead.
     */
    private boolean active;
    private String businessName;
    private String body;
    private long createdAt;
    private String agentName;
    private boolean isHsl;
    private int businessId;
    private String businessViaName;
    /**
     * True means the user sent the message; fromUser returns this value, and JSON without a
     * direction key leaves it false.
     */
    private boolean direction;
    private int formId;
    private boolean hasRead;
    private long id;
    /**
     * Stays null unless set: getChatModel sets SENT only for user messages, and the Cursor
     * constructor maps unrecognised codes to UNKNOWN.
     */
    private MessageStatus messageStatus;
    private String modifiedAt;
    private boolean isPaymentCompleted;
    private ChatType type;
    /**
     * setInfoBasedOnType sets this to 38 for TASKBOX messages and leaves it 0 for every other
     * type.
     */
    private int gogoMessageType;
    private boolean showNotification;
    /**
     * Ordering key within a business's conversation, assigned by ChatSortIdProvider.nextSortId
     * when no value is supplied.
     */
    private int sortId;

    /**
     * Stamps createdAt with the current time and marks the message active; type stays null until
     * set, so callers must set it before setInfoBasedOnType runs.
     */
    public ChatModel() {
        super();
        createdAt = System.currentTimeMillis();
        active = true;
    }

    public static ChatModel createForUserMsg(String body, ChatType type, Business business) {
        return createForUserMsg(body, type, business.getName(), business.getViaName(), business.getId());
    }

    /**
     * Unlike the user-message factory, the caller supplies the sort id rather than drawing the
     * next one from ChatSortIdProvider.
     */
    public static ChatModel createForBusinessMsg(String body, ChatType type, Business business, int sortId) {
        return createForBusinessMsg(body, type, business.getName(), business.getViaName(), business.getId(), sortId);
    }

    /**
     * Reuses the business name, via name and id of an earlier message so a reply is filed under
     * the same business.
     */
    public static ChatModel createForUserMsg(String body, ChatType type, ChatModel lastChat) {
        return createForUserMsg(body, type, lastChat.getBusinessName(), lastChat.getBusinessViaName(), lastChat.getBusinessId());
    }

    /**
     * Must run after the type is set, because a switch on a null enum throws NullPointerException.
     * Business-sent carousels are marked read, then all seven listed HSL types set isHsl; TASKBOX
     * gets gogo type 38. HSL_SYSTEM_MESSAGE is not listed, so it is not flagged HSL, and any
     * unlisted type is left unchanged.
     */
    private static void setInfoBasedOnType(ChatModel chatModel) {
        switch (chatModel.getType()) {
            case HSL_CAROUSEL:
                // Only a business carousel is marked read here; user messages are already marked
                // read by createForUserMsg.
                if (!chatModel.fromUser()) {
                    chatModel.setHasRead(true);
                }
                // falls through: carousels are HSL messages too
            case HSL_TAB_LIST:
            case HSL_TEXT:
            case HSL_RECEIPT:
            case HSL_SMART_ACTION_BUTTON:
            case HSL_SILENT:
            case HSL_TEXT_QR:
                chatModel.setHsl(true);
                // Returning here keeps HSL types from falling into the TASKBOX case and receiving
                // gogo type 38.
                return;
            case TASKBOX:
                chatModel.setGogoMessageType(38);
        }
    }

    /**
     * Each key is optional and a missing key leaves the constructor default. The type is always
     * forced to TEXT and the model is saved before returning. If a present key has the wrong type,
     * the JSONException skips every later step, including the save, and the partly filled model is
     * still returned.
     */
    public static ChatModel getChatModel(JSONObject jsonObject) {
        ChatModel chatModel = new ChatModel();
        try {
            if (jsonObject.has("body")) {
                // Surrounding whitespace is removed, so "  hi \n" is stored as "hi".
                chatModel.setBody(jsonObject.getString("body").trim());
            }

            if (jsonObject.has("agent_name")) {
                chatModel.setAgentName(jsonObject.getString("agent_name"));
            }

            if (jsonObject.has("created_at")) {
                // Without this key the time stamped by the constructor is kept.
                chatModel.setCreatedAt(TimestampParser.parse(jsonObject.getString("created_at")));
            }

            if (jsonObject.has("business_via_name")) {
                chatModel.setBusinessViaName(jsonObject.getString("business_via_name"));
            }

            if (jsonObject.has("business_id")) {
                chatModel.setBusinessId(jsonObject.getInt("business_id"));
            }

            if (jsonObject.has("business_name")) {
                chatModel.setBusinessName(jsonObject.getString("business_name"));
            }

            if (jsonObject.has("id")) {
                chatModel.setId(jsonObject.getLong("id"));
            }

            if (jsonObject.has("direction")) {
                chatModel.setDirection(jsonObject.getBoolean("direction"));
            } else {
                // A missing direction counts as a business-sent message.
                chatModel.setDirection(false);
            }

            // Business messages keep a null status, since only user messages are marked SENT here.
            if (chatModel.fromUser()) {
                chatModel.setMessageStatus(MessageStatus.SENT);
            }

            // business_id has already been read above, so a generated sort id is drawn for the
            // right business; without that key the provider is asked for business 0.
            if (jsonObject.has("sort_id")) {
                chatModel.setSortId(jsonObject.getInt("sort_id"));
            } else {
                chatModel.setSortId(ChatSortIdProvider.getInstance().nextSortId(chatModel.businessId));
            }
            // The JSON's own message type is never read, so every parsed message becomes TEXT.
            chatModel.setType(ChatType.TEXT);

            ChatModelStore.save(chatModel);

        } catch (JSONException e) {
            LogUtils.logD("ChatModel", e.getMessage());
            AnalyticUtils.logException(e);
        }

        return chatModel;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    /**
     * Leaves direction false and hasRead false, so the message counts as unread from the business
     * unless setInfoBasedOnType marks a carousel read; messageStatus stays null.
     */
    public static ChatModel createForBusinessMsg(String body, ChatType type, String businessName, String businessViaName, int businessId, int sortId) {
        ChatModel chatModel = new ChatModel();
        chatModel.setBody(body);
        chatModel.setType(type);
        chatModel.setBusinessName(businessName);
        chatModel.setBusinessViaName(businessViaName);
        chatModel.setBusinessId(businessId);
        chatModel.setCreatedAt(System.currentTimeMillis());
        chatModel.setSortId(sortId);
        setInfoBasedOnType(chatModel);
        return chatModel;
    }

    /**
     * Marks the message as user-sent and already read, then draws the next sort id for this
     * business from the shared provider; messageStatus stays null until a caller sets it.
     */
    public static ChatModel createForUserMsg(String body, ChatType type, String businessName, String businessViaName, int businessId) {
        ChatModel chatModel = new ChatModel();
        chatModel.setBody(body);
        chatModel.setType(type);
        chatModel.setBusinessName(businessName);
        chatModel.setBusinessViaName(businessViaName);
        chatModel.setBusinessId(businessId);
        chatModel.setDirection(true); //true it is user sent msg
        chatModel.setHasRead(true);
        chatModel.setCreatedAt(System.currentTimeMillis());
        setInfoBasedOnType(chatModel);
        chatModel.setSortId(ChatSortIdProvider.getInstance().nextSortId(businessId));
        return chatModel;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isHsl() {
        return isHsl;
    }

    public void setHsl(boolean hsl) {
        isHsl = hsl;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getBusinessViaName() {
        return businessViaName;
    }

    public void setBusinessViaName(String businessViaName) {
        this.businessViaName = businessViaName;
    }

    /**
     * Returns the direction flag: true for user-sent messages, false for business-sent ones.
     */
    public boolean fromUser() {
        return direction;
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ChatType getType() {
        return type;
    }

    public void setType(ChatType type) {
        this.type = type;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getGogoMessageType() {
        return gogoMessageType;
    }

    public void setGogoMessageType(int type) {
        this.gogoMessageType = type;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isPaymentCompleted() {
        return isPaymentCompleted;
    }

    public void setPaymentCompleted(boolean paymentCompleted) {
        isPaymentCompleted = paymentCompleted;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Enums are written as their ordinal, or -1 for null, and booleans as a 1 or 0 byte; any field
     * added here needs the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.formId);
        dest.writeString(this.businessViaName);
        dest.writeString(this.businessName);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.agentName);
        dest.writeInt(this.businessId);
        dest.writeLong(this.createdAt);
        dest.writeString(this.modifiedAt);
        dest.writeByte(this.direction ? (byte) 1 : (byte) 0);
        dest.writeInt(this.gogoMessageType);
        dest.writeInt(this.sortId);
        // Uses the enum's declaration position, not its getType code, so both ends must declare
        // ChatType constants in the same order.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeByte(this.hasRead ? (byte) 1 : (byte) 0);
        dest.writeInt(this.messageStatus != null ? messageStatus.ordinal() : -1);
        dest.writeByte(this.showNotification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHsl ? (byte) 1 : (byte) 0);
        dest.writeString(this.body);
        dest.writeByte(this.isPaymentCompleted ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a mismatch would shift every later
     * value.
     */
    protected ChatModel(Parcel in) {
        this.id = in.readLong();
        this.formId = in.readInt();
        this.businessViaName = in.readString();
        this.businessName = in.readString();
        this.active = in.readByte() != 0;
        this.agentName = in.readString();
        this.businessId = in.readInt();
        this.createdAt = in.readLong();
        this.modifiedAt = in.readString();
        this.direction = in.readByte() != 0;
        this.gogoMessageType = in.readInt();
        this.sortId = in.readInt();
        int tmpType = in.readInt();
        // -1 restores a null type; otherwise the value is an ordinal, so 1 becomes TEXT.
        this.type = tmpType == -1 ? null : ChatType.values()[tmpType];
        this.hasRead = in.readByte() != 0;
        int tmpMessageStatus = in.readInt();
        // The ordinal differs from the status code: SENT is written as 2 here but stored as 3 in
        // the database.
        this.messageStatus = tmpMessageStatus == -1 ? null : MessageStatus.values()[tmpMessageStatus];
        this.showNotification = in.readByte() != 0;
        this.isHsl = in.readByte() != 0;
        this.body = in.readString();
        this.isPaymentCompleted = in.readByte() != 0;
    }

    @Keep
    public enum ChatType {
        UNKOWN(0), TEXT(1), EMPTY(2), EMOTICON(3), FEEDBACK_GIVEN(4), FORM(5), IMAGE(6), CARD(7), TYPING_INDICATOR(8), HSL_CAROUSEL(9), HSL_RECEIPT(10), HSL_SMART_ACTION_BUTTON(11), HSL_SILENT(12), HSL_TAB_LIST(13), HSL_TEXT(14), HSL_TEXT_QR(15), SMART_ACTION(16), SMART_ACTION_PAYMENT(17), TASKBOX(18), HSL_SYSTEM_MESSAGE(19);

        private int type;

        ChatType(int type) {
            this.type = type;
        }


        public int getType() {
            return type;
        }

        /**
         * Compares the code against each constant in turn; any code not listed, including 0,
         * negatives and values above 19, returns UNKOWN. For example, 18 gives TASKBOX and 42
         * gives UNKOWN.
         */
        public static ChatType getChatTypeEnum(int type) {
            if (type == TEXT.getType()) {
                return TEXT;
            }

            if (type == EMPTY.getType()) {
                return EMPTY;
            }

            if (type == EMOTICON.getType()) {
                return EMOTICON;
            }

            if (type == FEEDBACK_GIVEN.getType()) {
                return FEEDBACK_GIVEN;
            }

            if (type == FORM.getType()) {
                return FORM;
            }

            if (type == IMAGE.getType()) {
                return IMAGE;
            }

            if (type == CARD.getType()) {
                return CARD;
            }

            if (type == TYPING_INDICATOR.getType()) {
                return TYPING_INDICATOR;
            }

            if (type == HSL_CAROUSEL.getType()) {
                return HSL_CAROUSEL;
            }

            if (type == HSL_RECEIPT.getType()) {
                return HSL_RECEIPT;
            }

            if (type == HSL_SMART_ACTION_BUTTON.getType()) {
                return HSL_SMART_ACTION_BUTTON;
            }

            if (type == HSL_SILENT.getType()) {
                return HSL_SILENT;
            }

            if (type == HSL_TAB_LIST.getType()) {
                return HSL_TAB_LIST;
            }

            if (type == HSL_TEXT.getType()) {
                return HSL_TEXT;
            }

            if (type == HSL_TEXT_QR.getType()) {
                return HSL_TEXT_QR;
            }

            if (type == SMART_ACTION.getType()) {
                return SMART_ACTION;
            }

            if (type == SMART_ACTION_PAYMENT.getType()) {
                return SMART_ACTION_PAYMENT;
            }

            if(type == HSL_SYSTEM_MESSAGE.getType()){
                return HSL_SYSTEM_MESSAGE;
            }

            if(type == TASKBOX.getType()){
                return TASKBOX;
            }

            return UNKOWN;
        }

    }

    @Keep
    public enum MessageStatus {

        SENDING(1), FAILED(2), SENT(3), UNKNOWN(4);

        private int status;

        MessageStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Codes 1, 2 and 3 map to SENDING, FAILED and SENT; every other value, including 0 and 4,
         * yields UNKNOWN.
         */
        public static MessageStatus toMessageStatus(int messgeStatus) {
            if (messgeStatus == SENDING.getStatus()) {
                return SENDING;
            }

            if(messgeStatus == FAILED.getStatus()) {
                return FAILED;
            }

            if(messgeStatus == SENT.getStatus()) {
                return SENT;
            }

            return UNKNOWN;
        }
    }

    /**
     * Android uses this to rebuild ChatModel instances from parcels.
     */
    public static final Creator<ChatModel> CREATOR = new ChatModelCreator();

    /**
     * Copies all nineteen fields one by one; strings and enum values are shared references, not
     * duplicated.
     */
    public ChatModel(ChatModel chatModel) {
        this.active = chatModel.active;
        this.businessName = chatModel.businessName;
        this.body = chatModel.body;
        this.createdAt = chatModel.createdAt;
        this.agentName = chatModel.agentName;
        this.isHsl = chatModel.isHsl;
        this.businessId = chatModel.businessId;
        this.businessViaName = chatModel.businessViaName;
        this.direction = chatModel.direction;
        this.formId = chatModel.formId;
        this.hasRead = chatModel.hasRead;
        this.id = chatModel.id;
        this.messageStatus = chatModel.messageStatus;
        this.modifiedAt = chatModel.modifiedAt;
        this.isPaymentCompleted = chatModel.isPaymentCompleted;
        this.type = chatModel.type;
        this.gogoMessageType = chatModel.gogoMessageType;
        this.showNotification = chatModel.showNotification;
        this.sortId = chatModel.sortId;
    }

    /**
     * Expects the cursor positioned on a row that has every named column. Integer columns become
     * booleans only when they equal 1, and type and status are decoded by their codes through the
     * enum lookups rather than by ordinal.
     */
    public ChatModel(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("id"));
        this.body = cursor.getString(cursor.getColumnIndex("body"));
        this.active = cursor.getInt(cursor.getColumnIndex("active")) == 1;
        this.createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));
        this.businessId = cursor.getInt(cursor.getColumnIndex("business_id"));
        this.businessViaName = cursor.getString(cursor.getColumnIndex("business_via_name"));
        this.direction = cursor.getInt(cursor.getColumnIndex("direction")) == 1;
        this.businessName = cursor.getString(cursor.getColumnIndex("business_name"));
        this.modifiedAt = cursor.getString(cursor.getColumnIndex("modified_at"));
        this.sortId = cursor.getInt(cursor.getColumnIndex("sort_id"));
        this.gogoMessageType = cursor.getInt(cursor.getColumnIndex("gogo_message_type"));

        // An unrecognised stored code becomes UNKNOWN, not null, unlike the JSON and Parcel paths.
        this.messageStatus =  MessageStatus.toMessageStatus(cursor.getInt(cursor.getColumnIndex("message_status")));
        this.showNotification =  cursor.getInt(cursor.getColumnIndex("show_notification")) == 1;
        this.hasRead =  cursor.getInt(cursor.getColumnIndex("has_read")) == 1;
        this.isHsl = cursor.getInt(cursor.getColumnIndex("is_hsl")) == 1;

        this.agentName = cursor.getString(cursor.getColumnIndex("agent_name"));
        this.isPaymentCompleted = cursor.getInt(cursor.getColumnIndex("payment_completed")) == 1;

        this.type = ChatModel.ChatType.getChatTypeEnum(cursor.getInt(cursor.getColumnIndex("type")));
        this.formId = cursor.getInt(cursor.getColumnIndex("form_id"));
    }
}
