package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.ColorIds;
import ai.welraro.android.sdk.data.local.models.FormField;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Shows a value picked for a field on its row, and keeps it with the form and its layout's cache.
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
}
