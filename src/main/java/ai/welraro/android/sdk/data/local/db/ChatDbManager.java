package ai.welraro.android.sdk.data.local.db;

import ai.welraro.android.sdk.data.api.model.ChatElement;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats of the business the user has open: its messages count as read.
 */
public final class ChatDbManager {

    private static final ChatDbManager INSTANCE = new ChatDbManager();

    private String activeBusiness;

    private ChatDbManager() {
    }

    public static ChatDbManager getInstance() {
        return INSTANCE;
    }

    /** The business whose chat is open, or null once it closes. */
    public void setActiveBusiness(String viaName) {
        activeBusiness = viaName;
        if (viaName != null) {
            clearBusiness(viaName);
        }
    }

    public boolean isActiveBusiness(String viaName) {
        return viaName != null && viaName.equals(activeBusiness);
    }

    /** Marks every chat of the business read. */
    public void clearBusiness(String viaName) {
        ContentValues values = new ContentValues();
        values.put("has_read", 1);
        WelraroDatabaseHelper.getInstance().getWritableDatabase().update(WelraroDatabaseHelper.TABLE_CHATS, values,
                "business_via_name = ?", new String[]{viaName});
    }

    /** Stores the chat; a business keeps one taskbox, which a new one replaces. */
    public void saveChat(Chat chat) {
        if (chat.getChatModel().getType() == ChatModel.ChatType.TASKBOX) {
            deleteChat(chat);
        }
        ChatModelStore.save(chat.getChatModel());
    }

    /** Deletes the chat's row: a taskbox by its business alone, any other by its id and sort id too. */
    public void deleteChat(Chat chat) {
        ChatModel chatModel = chat.getChatModel();
        boolean taskbox = chatModel.getType() == ChatModel.ChatType.TASKBOX;
        String[] args = taskbox
                ? new String[]{String.valueOf(chatModel.getBusinessId()), String.valueOf(chatModel.getType().getType())}
                : new String[]{String.valueOf(chatModel.getBusinessId()), String.valueOf(chatModel.getType().getType()),
                String.valueOf(chatModel.getId()), String.valueOf(chatModel.getSortId())};
        WelraroDatabaseHelper.getInstance().getWritableDatabase().delete(WelraroDatabaseHelper.TABLE_CHATS,
                "business_id = ? AND type = ?" + (taskbox ? "" : " AND id = ? AND sort_id = ?"), args);
    }

    /** The business's chats after this one, newest first. */
    public List<ChatElement> getChatsAfter(ChatModel chatModel, int businessId) {
        return query("business_id = ? AND sort_id > ?", String.valueOf(businessId), String.valueOf(chatModel.getSortId()));
    }

    /** The business's chats created after the time, newest first. */
    public List<ChatElement> getChatsCreatedAfter(long createdAt, int businessId) {
        return query("business_id = ? AND created_at > ?", String.valueOf(businessId), String.valueOf(createdAt));
    }

    private List<ChatElement> query(String selection, String... args) {
        List<ChatElement> chats = new ArrayList<>();
        try (Cursor cursor = WelraroDatabaseHelper.getInstance().getReadableDatabase().query(WelraroDatabaseHelper.TABLE_CHATS,
                null, selection, args, null, null, "sort_id DESC, created_at DESC")) {
            while (cursor.moveToNext()) {
                chats.add(new Chat(new ChatModel(cursor)));
            }
        }
        return chats;
    }
}
