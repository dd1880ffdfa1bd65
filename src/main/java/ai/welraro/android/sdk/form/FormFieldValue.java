package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.ColorIds;
import ai.welraro.android.sdk.data.local.models.FormField;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows a value picked for a field on its row, and keeps it with the form and its layout's cache;
 * the date dialog the date fields share, and the comma-joined value a multi-choice picker gives.
 */
final class FormFieldValue {

    private FormFieldValue() {
    }

    static void set(FormLayout formLayout, int position, FormField field, TextView pickerText, String value) {
        pickerText.setText(value);
        pickerText.setTextColor(ContextCompat.getColor(formLayout.getContext(), ColorIds.welraro_form_text_color));
        formLayout.presenter.setFieldValue(position, value);
        formLayout.cacheFormFieldKeyValue.put(field.getModel().getKey(), value);
    }

    /** A dialog on the field's date whose pick becomes the field's value; the caller bounds and shows it. */
    static DatePickerDialog datePicker(Context context, FormLayout formLayout, int position, FormField field, TextView pickerText) {
        return new DatePickerDialog(context, (picker, year, month, day) -> {
            field.setDate(year, month, day);
            set(formLayout, position, field, pickerText, field.getDateText());
        }, field.getYear(), field.getMonth(), field.getDateOfMonth());
    }

    /** Which of the options a value such as "a, b" names. */
    static boolean[] checkedOptions(String[] options, String value) {
        List<String> chosen = value == null ? Arrays.<String>asList() : Arrays.asList(value.split(", "));
        boolean[] checked = new boolean[options.length];
        for (int i = 0; i < options.length; i++) {
            checked[i] = chosen.contains(options[i]);
        }
        return checked;
    }

    /** The checked options joined as checkedOptions reads them, or null when none is checked. */
    static String joinChecked(String[] options, boolean[] checked) {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            if (checked[i]) {
                chosen.add(options[i]);
            }
        }
        return chosen.isEmpty() ? null : TextUtils.join(", ", chosen);
    }
}
