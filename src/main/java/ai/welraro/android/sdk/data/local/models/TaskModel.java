/*
 * Holds one task entry, read-only after construction, and built from a database row or by Gson
 * from JSON using the @SerializedName keys. It carries links to a business and to a form by id,
 * priority and relevance numbers, display text, and flags for where the task is supported. Unlike
 * the form models it is not Parcelable, so it cannot be put into an Intent or Bundle directly.
 */
package ai.welraro.android.sdk.data.local.models;

import android.database.Cursor;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TaskModel {
    @SerializedName("business_id") private int businessId;
    @SerializedName("business_name") private String businessName;
    @SerializedName("business_via_name") private String businessViaName;
    @SerializedName("form_id") private int formId;
    @SerializedName("tasklist_priority") private int taskListPriority;
    @SerializedName("location_required") private boolean locationRequired;
    /**
     * Gson reads this from android_icon_url, but the Cursor constructor reads the column icon_url.
     */
    @SerializedName("android_icon_url") private String iconUrl;
    @SerializedName("is_taskbox_supported") private boolean isTaskboxSupported;
    @SerializedName("is_tasklist_supported") private boolean isTasklistSupported;
    @SerializedName("created_at") private String createdAt;
    @SerializedName("modified_at") private String modifiedAt;
    @SerializedName("short_hand") private String shortHand;
    @SerializedName("city_list") private String cityList;
    private int relevance;
    private String message;
    private String question;
    private boolean active;
    private int id;

    /**
     * Reads every field from the current row of the cursor, which must already be positioned on a
     * row. No setters exist, so these values stay fixed after construction.
     */
    public TaskModel(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        businessId = cursor.getInt(cursor.getColumnIndex("business_id"));
        businessName = cursor.getString(cursor.getColumnIndex("business_name"));
        businessViaName = cursor.getString(cursor.getColumnIndex("business_via_name"));
        formId = cursor.getInt(cursor.getColumnIndex("form_id"));
        taskListPriority = cursor.getInt(cursor.getColumnIndex("tasklist_priority"));
        relevance = cursor.getInt(cursor.getColumnIndex("relevance"));
        createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
        modifiedAt = cursor.getString(cursor.getColumnIndex("modified_at"));
        iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
        shortHand = cursor.getString(cursor.getColumnIndex("short_hand"));
        cityList = cursor.getString(cursor.getColumnIndex("city_list"));
        message = cursor.getString(cursor.getColumnIndex("message"));
        question = cursor.getString(cursor.getColumnIndex("question"));
        // Booleans are stored as integers; only exactly 1 gives true, so 0, 2 or any other value
        // gives false.
        active = cursor.getInt(cursor.getColumnIndex("active")) == 1;
        locationRequired = cursor.getInt(cursor.getColumnIndex("location_required")) == 1;
        isTaskboxSupported = cursor.getInt(cursor.getColumnIndex("is_taskbox_supported")) == 1;
        isTasklistSupported = cursor.getInt(cursor.getColumnIndex("is_tasklist_supported")) == 1;
    }

    public int getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessViaName() {
        return businessViaName;
    }

    public String getCityList() {
        return cityList;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getFormId() {
        return formId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public String getQuestion() {
        return question;
    }

    public int getRelevance() {
        return relevance;
    }

    public String getShortHand() {
        return shortHand;
    }

    public int getTaskListPriority() {
        return taskListPriority;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLocationRequired() {
        return locationRequired;
    }

    public boolean isTaskboxSupported() {
        return isTaskboxSupported;
    }

    public boolean isTasklistSupported() {
        return isTasklistSupported;
    }
}
