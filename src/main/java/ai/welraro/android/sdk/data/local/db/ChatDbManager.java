package ai.welraro.android.sdk.data.local.db;

import android.content.ContentValues;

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

    public void setActiveBusiness(String viaName) {
        activeBusiness = viaName;
        clearBusiness(viaName);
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
}
