/*
 * Describes one input field of a form, built either from JSON through Gson (the @SerializedName
 * keys), from a database row through the Cursor constructor, or from a Parcel. writeToParcel and
 * the Parcel constructor must move the same fields in the same order, because a Parcel carries
 * values by position and not by name. The database column names often differ from the JSON keys,
 * so each source has its own mapping. getInputType turns the type and keyboardType strings into
 * Android InputType flags for text fields.
 */
package ai.welraro.android.sdk.data.local.models;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FormFieldModel implements Parcelable {

    public static final Creator<FormFieldModel> CREATOR = new FormFieldModelCreator();
    public static final String PICKER_FIRST_OPTION = "first_option";
    /**
     * Pattern letters in the java.text style: full month name, day without padding, then a
     * four-digit year.
     */
    public static final String DATE_FORMAT = "MMMM d, yyyy";
    /**
     * Hour without padding, minutes, then an AM/PM marker, as in "9:05 PM".
     */
    public static final String TIME_FORMAT = "h:mm a";
    /**
     * Values that the type field can hold; of these, only TYPE_TEXTBOX is checked in this class,
     * by getInputType.
     */
    public static final String TYPE_PICKER = "picker";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_SAVED_ADDRESS = "savedaddress";
    public static final String TYPE_DOB = "dob";
    public static final String TYPE_TIME = "time";
    public static final String TYPE_TEXTBOX = "text";
    public static final String TYPE_MULTIDAY_PICKER = "multidaypicker";
    public static final String TYPE_CONTACT_PICKER = "contactpicker";
    public static final String TYPE_SEARCH = "search";
    public static final String TYPE_SEARCH_EDITABLE = "searcheditable";
    public static final String TYPE_SELECT_PICKER = "multiselectpicker";
    public static final String TYPE_START_DATE = "startdate";
    public static final String TYPE_END_DATE = "enddate";
    /**
     * Values that keyboardType can hold; getInputType maps each one to InputType flags.
     */
    public static final String KEYBOARD_TYPE_NORMAL = "normal";
    public static final String KEYBOARD_TYPE_MULTILINE = "multiline";
    public static final String KEYBOARD_TYPE_NUMBER = "number";
    public static final String KEYBOARD_TYPE_PHONE = "phone";
    public static final String KEYBOARD_TYPE_NAME = "name";
    public static final String KEYBOARD_TYPE_EMAIL = "email";

    private boolean active;
    private String options;
    private String icon;
    private String hint;
    private String type;
    /**
     * The JSON keys here do not always match the column names read by the Cursor constructor, for
     * example order comes from order_in_form and optionsShorthand from options_shorthands.
     */
    @SerializedName("form_id") private int formId;
    @SerializedName("search_source") private String searchSource;
    @SerializedName("search_placeholder") private String searchPlaceholder;
    @SerializedName("options_short_hand") private String optionsShorthand;
    /**
     * Filled from the JSON key group_mapping and from the column options_group_mapping.
     */
    @SerializedName("group_mapping") private String allOptionsSelectedValue;
    private int id;
    @SerializedName("created_at") private String createdAt;
    @SerializedName("modified_at") private String modifiedAt;
    @SerializedName("keyboard_type") private String keyboardType;
    private int order;
    @SerializedName("auto_fill") private String autoFill;
    @SerializedName("auto_fill_source") private String autoFillSource;
    private String key;

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping two reads would
     * silently put one string into another field. active comes back as an int, where 1 means true.
     */
    public FormFieldModel(Parcel in) {
        id = in.readInt();
        formId = in.readInt();
        keyboardType = in.readString();
        order = in.readInt();
        createdAt = in.readString();
        modifiedAt = in.readString();
        hint = in.readString();
        type = in.readString();
        icon = in.readString();
        autoFill = in.readString();
        autoFillSource = in.readString();
        searchSource = in.readString();
        searchPlaceholder = in.readString();
        options = in.readString();
        optionsShorthand = in.readString();
        allOptionsSelectedValue = in.readString();
        key = in.readString();
        active = in.readInt() == 1;
    }

    public String getAllOptionsSelectedValue() {
        return allOptionsSelectedValue;
    }

    public String getAutoFill() {
        return autoFill;
    }

    public String getAutoFillSource() {
        return autoFillSource;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getFormId() {
        return formId;
    }

    public String getHint() {
        return hint;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns -1 for every type except "text". For text fields the value comes from keyboardType;
     * for example, type "text" with keyboardType "email" passes the first switch without a match
     * and returns TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_EMAIL_ADDRESS from the second.
     */
    public int getInputType() {
        //Only text fields have an input type
        if(!type.equals(TYPE_TEXTBOX))
            return -1;

        // Covers normal, multiline and number only; any other value falls through to the second
        // switch.
        switch (keyboardType){
            case KEYBOARD_TYPE_NORMAL:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            case KEYBOARD_TYPE_MULTILINE:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            case KEYBOARD_TYPE_NUMBER:
                return InputType.TYPE_CLASS_NUMBER;
        }

        switch (keyboardType){
            case KEYBOARD_TYPE_PHONE:
                return InputType.TYPE_CLASS_PHONE;
            case KEYBOARD_TYPE_NAME:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
            case KEYBOARD_TYPE_EMAIL:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            // An unrecognised keyboard type gets the same flags as "normal": plain text with
            // sentence capitalisation.
            default:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;

        }
    }

    public String getKey() {
        return key;
    }

    public String getKeyboardType() {
        return keyboardType;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public String getOptions() {
        return options;
    }

    public String getOptionsShorthand() {
        return optionsShorthand;
    }

    public int getOrder() {
        return order;
    }

    public String getSearchPlaceholder() {
        return searchPlaceholder;
    }

    public String getSearchSource() {
        return searchSource;
    }

    public String getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Package-private, so only classes in this package can change autoFill; it is the only setter.
     */
    void setAutoFill(String autoFill) {
        this.autoFill = autoFill;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract the Parcel constructor reads back; add or move fields in
        // both places together.
        dest.writeInt(id);
        dest.writeInt(formId);
        dest.writeString(keyboardType);
        dest.writeInt(order);
        dest.writeString(createdAt);
        dest.writeString(modifiedAt);
        dest.writeString(hint);
        dest.writeString(type);
        dest.writeString(icon);
        dest.writeString(autoFill);
        dest.writeString(autoFillSource);
        dest.writeString(searchSource);
        dest.writeString(searchPlaceholder);
        dest.writeString(options);
        dest.writeString(optionsShorthand);
        dest.writeString(allOptionsSelectedValue);
        dest.writeString(key);
        // Booleans are written as an int, 1 or 0, to match the read of "== 1".
        dest.writeInt(active ? 1 : 0);
    }

    /**
     * Builds the field from the current row of the cursor; the cursor must already be positioned
     * on a row. Column names are given in mixed case and several differ from the JSON keys, such
     * as KEY, AUTO_FILL, OPTIONS, ICON, TYPE and SEARCH_SOURCE.
     */
    public FormFieldModel(Cursor cursor) {
        formId = cursor.getInt(cursor.getColumnIndex("form_id"));
        // Any positive value counts as active here, while the Parcel path accepts only 1.
        active = cursor.getInt(cursor.getColumnIndex("active")) > 0;
        keyboardType = cursor.getString(cursor.getColumnIndex("keyboard_type"));
        key = cursor.getString(cursor.getColumnIndex("KEY"));
        order = cursor.getInt(cursor.getColumnIndex("order_in_form"));
        autoFill = cursor.getString(cursor.getColumnIndex("AUTO_FILL"));
        autoFillSource = cursor.getString(cursor.getColumnIndex("auto_fill_source"));
        options = cursor.getString(cursor.getColumnIndex("OPTIONS"));
        optionsShorthand = cursor.getString(cursor.getColumnIndex("options_shorthands"));
        allOptionsSelectedValue = cursor.getString(cursor.getColumnIndex("options_group_mapping"));
        icon = cursor.getString(cursor.getColumnIndex("ICON"));
        hint = cursor.getString(cursor.getColumnIndex("hint"));
        type = cursor.getString(cursor.getColumnIndex("TYPE"));
        searchSource = cursor.getString(cursor.getColumnIndex("SEARCH_SOURCE"));
        searchPlaceholder = cursor.getString(cursor.getColumnIndex("search_placeholder"));
        id = cursor.getInt(cursor.getColumnIndex("id"));
        createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
        modifiedAt = cursor.getString(cursor.getColumnIndex("modified_at"));
    }
}
