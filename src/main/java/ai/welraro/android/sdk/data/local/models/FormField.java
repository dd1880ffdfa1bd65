/*
 * Wraps a FormFieldModel together with the value the user entered and a lazily created calendar
 * for date and time input. Option strings are split on commas, getValue can auto-fill a picker
 * with its first option, and every date or time getter and setter goes through getDate, so the
 * first access creates a calendar set to the current moment. Parcelling writes the model, the
 * serialized calendar and the value.
 */
package ai.welraro.android.sdk.data.local.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

@Keep
public class FormField implements Parcelable {
    FormFieldModel formField;
    GregorianCalendar date;
    String value;

    public FormField(FormFieldModel formField) {
        this.formField = formField;
    }

    /**
     * Splits on commas and trims each entry, so "a, b ,c" becomes ["a","b","c"]; returns null when
     * the model has no options.
     */
    public String[] getOptions() {
        String strOptions = formField.getOptions();
        if (strOptions != null) {
            String[] options = strOptions.split(",");
            for (int i = 0; i < options.length; i++) {
                options[i] = options[i].trim();
            }
            return options;
        }

        return null;
    }

    public String[] getOptionsShorthand() {
        String strOptionShorthand = formField.getOptionsShorthand();

        if (strOptionShorthand != null) {
            String[] options = strOptionShorthand.split(",");
            for (int i = 0; i < options.length; i++) {
                options[i] = options[i].trim();
            }
            return options;
        }

        return null;

    }

    public FormFieldModel getModel() {
        return formField;
    }

    public String getDateText() {
        if (getDate() == null) {
            return null;
        }
        // Formats as the full English month name, the day and a four-digit year.
        return new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(getDate().getTime());
    }

    public String getTimeText() {
        if (getDate() == null) {
            return null;
        }
        // Formats on a 12-hour clock with an English AM/PM marker, such as "3:07 PM".
        return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(getDate().getTime());
    }

    /**
     * Get the entered/selected value against field
     * Would return null if value was omitted and could not be auto filled with the first option
     */
    public String getValue() {
        // Auto-fill applies only when the type is exactly "picker" and autoFill is exactly
        // "first_option", since matches compares the whole string. The first option is then cached
        // in value, so later calls return it without checking again.
        if (value == null) {
            String autoFill = formField.getAutoFill();
            if (formField.getType().matches("picker") &&
                    autoFill != null && autoFill.matches("first_option")) {
                String[] options = getOptions();
                if (options == null || TextUtils.isEmpty(options[0])){
                    return null;
                }else {
                    value = options[0];
                }
            } else {
                return null;
            }
        }

        // A whitespace-only value counts as no answer.
        if (value.trim().equals("")) {
            return null;
        }
        return value;
    }

    /**
     * Set value for this form field
     */
    public void setValue(String value) {
        // Blank input is stored as null, so a later getValue may auto-fill it.
        if (value != null && value.trim().equals("")) {
            this.value = null;
        } else {
            this.value = value;
        }
    }

    public int getHour() {
        // Uses the 24-hour field, so 3 PM returns 15.
        return getDate().get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes() {
        return getDate().get(Calendar.MINUTE);
    }

    public int getDateOfMonth() {
        return getDate().get(Calendar.DATE);
    }

    public int getMonth() {
        // Calendar months are zero-based, so January returns 0; setMonth expects the same range.
        return getDate().get(Calendar.MONTH);
    }

    public int getYear() {
        return getDate().get(Calendar.YEAR);
    }

    public void setHour(int hour) {
        getDate().set(Calendar.HOUR_OF_DAY, hour);
    }

    public void setMinute(int minute) {
        getDate().set(Calendar.MINUTE, minute);
    }

    public void setDateOfMonth(int date) {
        getDate().set(Calendar.DATE, date);
    }

    public void setMonth(int month) {
        getDate().set(Calendar.MONTH, month);
    }

    public void setYear(int year) {
        getDate().set(Calendar.YEAR, year);
    }

    /**
     * Only hour and minute change; seconds and milliseconds keep whatever the calendar held when
     * it was created.
     */
    public void setTime(int hour, int minute) {
        setHour(hour);
        setMinute(minute);
    }

    public void setDate(int year, int month, int date) {
        setYear(year);
        setMonth(month);
        setDateOfMonth(date);
    }

    public void setAutoFill(String autoFill) {
        formField.setAutoFill(autoFill);
    }

    /**
     * Created on first use at the current time, so getters called before any setter return the
     * present date and time.
     */
    public GregorianCalendar getDate() {
        if (date == null) {
            date = new GregorianCalendar();
        }
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.formField, flags);
        // The calendar is written as a Serializable and cast back to GregorianCalendar when read.
        dest.writeSerializable(this.date);
        dest.writeString(this.value);
    }

    /**
     * Reads the model, calendar and value in the order writeToParcel writes them.
     */
    protected FormField(Parcel in) {
        this.formField = in.readParcelable(FormFieldModel.class.getClassLoader());
        this.date = (GregorianCalendar) in.readSerializable();
        this.value = in.readString();
    }

    public static final Creator<FormField> CREATOR = new FormFieldCreator();
}
