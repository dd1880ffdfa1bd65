/*
 * Business record that can be built three ways: by Gson from JSON using the SerializedName keys,
 * from a database Cursor row, or from a Parcel. The Parcel path writes and reads the fields in one
 * fixed order with booleans as ints, so writeToParcel and the Parcel constructor must change
 * together. The Cursor constructor uses its own column names, some of which differ from the JSON
 * keys, and it tolerates a few optional columns.
 */
package ai.welraro.android.sdk.data.local.models;

import ai.welraro.android.sdk.common.StringUtils2;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Business implements Parcelable {

    public static final Parcelable.Creator<Business> CREATOR = new BusinessCreator();
    private int id;
    private boolean active;
    private int order;
    private String name;
    @SerializedName("via_name")
    private String viaName;
    @SerializedName("preview_text")
    private String previewText;
    @SerializedName("task_box_header")
    private String taskboxHeader;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("modified_at")
    private String modifiedAt;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * This flag is exposed as isBrandingDisabled, and the cursor column shares the JSON key
     * hide_branding.
     */
    @SerializedName("hide_branding")
    private boolean hideBranding;
    @SerializedName("branding_url")
    private String brandingUrl;
    @SerializedName("city_list")
    private String cityList;
    /**
     * The JSON key is sponsored, but the Cursor constructor reads is_sponsored_business, and order
     * likewise comes from sort_order there.
     */
    @SerializedName("sponsored")
    private boolean isSponsored;
    @SerializedName("otp_screen_message")
    private String otpScreenMessage;
    @SerializedName("requires_verified_user")
    private boolean isVerifiedUserRequired;

    /**
     * Fields are read in the exact order writeToParcel writes them. The four flags travel as ints,
     * and only 1 counts as true.
     */
    protected Business(Parcel in) {
        this.id = in.readInt();
        this.order = in.readInt();
        this.viaName = in.readString();
        this.name = in.readString();
        this.previewText = in.readString();
        this.taskboxHeader = in.readString();
        this.createdAt = in.readString();
        this.modifiedAt = in.readString();
        this.imageUrl = in.readString();
        this.cityList = in.readString();
        this.otpScreenMessage = in.readString();
        this.isVerifiedUserRequired = in.readInt() == 1;
        this.active = in.readInt() == 1;
        this.isSponsored = in.readInt() == 1;
        this.hideBranding = in.readInt() == 1;
        this.brandingUrl = in.readString();
    }

    public String getBrandingUrl() {
        return brandingUrl;
    }

    public String getCityList() {
        return cityList;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getOtpScreenMessage() {
        return otpScreenMessage;
    }

    public String getPreviewText() {
        return previewText;
    }

    public String getTaskboxHeader() {
        return taskboxHeader;
    }

    public String getViaName() {
        return viaName;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isBrandingDisabled() {
        return hideBranding;
    }

    public boolean isSponsored() {
        return isSponsored;
    }

    public boolean isVerifiedUserRequired() {
        return isVerifiedUserRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor, with booleans written as 1 or 0.
        dest.writeInt(this.id);
        dest.writeInt(this.order);
        dest.writeString(this.viaName);
        dest.writeString(this.name);
        dest.writeString(this.previewText);
        dest.writeString(this.taskboxHeader);
        dest.writeString(this.createdAt);
        dest.writeString(this.modifiedAt);
        dest.writeString(this.imageUrl);
        dest.writeString(this.cityList);
        dest.writeString(this.otpScreenMessage);
        dest.writeInt(isVerifiedUserRequired ? 1 : 0);
        dest.writeInt(this.active ? 1 : 0);
        dest.writeInt(isSponsored ? 1 : 0);
        dest.writeInt(hideBranding ? 1 : 0);
        dest.writeString(this.brandingUrl);
    }

    /**
     * Columns from id through branding_url are read without checking their index, so the cursor
     * must contain them. The later columns are optional and guarded.
     */
    public Business(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        viaName = cursor.getString(cursor.getColumnIndex("via_name"));
        previewText = cursor.getString(cursor.getColumnIndex("preview_text"));
        // active accepts any positive value, while isSponsored and hideBranding need exactly 1.
        // For example, a stored 2 makes active true but sponsored and hide-branding false.
        active = cursor.getInt(cursor.getColumnIndex("active")) > 0;
        createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
        modifiedAt = cursor.getString(cursor.getColumnIndex("modified_at"));
        cityList = cursor.getString(cursor.getColumnIndex("city_list"));
        isSponsored = cursor.getInt(cursor.getColumnIndex("is_sponsored_business")) == 1;
        order = cursor.getInt(cursor.getColumnIndex("sort_order"));
        hideBranding = cursor.getInt(cursor.getColumnIndex("hide_branding")) == 1;
        brandingUrl = cursor.getString(cursor.getColumnIndex("branding_url"));

        // getColumnIndex returns -1 for an absent column, in which case the header and image URL
        // stay null.
        int taskboxHeaderIndex = cursor.getColumnIndex("task_box_header");
        if (taskboxHeaderIndex != -1) {
            taskboxHeader = cursor.getString(taskboxHeaderIndex);
        }
        int taskboxImageUrlIndex = cursor.getColumnIndex("image_url");
        if (taskboxImageUrlIndex != -1) {
            imageUrl = cursor.getString(taskboxImageUrlIndex);
        }

        // Column "requires_verified_user" may be absent from the cursor.
        int verifiedUserIndex = cursor.getColumnIndex("requires_verified_user");
        if (verifiedUserIndex != -1) {
            // Any positive value counts as true. With no column present, the flag stays false.
            isVerifiedUserRequired = cursor.getInt(verifiedUserIndex) > 0;
        }

        // The message starts as an empty string and is replaced only when notNullNonEmpty accepts
        // the stored text, so a missing column gives "" here. The Parcel and JSON paths, by
        // contrast, can leave this field null.
        otpScreenMessage = "";
        int otpScreenMessageIndex = cursor.getColumnIndex("otp_screen_message");
        if (otpScreenMessageIndex != -1) {
            String otpScreenMessageString = cursor.getString(otpScreenMessageIndex);
            if (StringUtils2.notNullNonEmpty(otpScreenMessageString)) {
                otpScreenMessage = otpScreenMessageString;
            }
        }
    }
}
