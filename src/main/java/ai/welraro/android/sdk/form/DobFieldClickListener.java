/*
 * On a tap on a date-of-birth row, logs the tap and opens the shared date dialog capped at the
 * current moment, so no future date can be picked. A pick then flows through FormFieldValue like
 * any other date.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

/**
 * Picks the user's date of birth, which can't be after today.
 */
class DobFieldClickListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final int position;
    private final FormField field;
    private final TextView pickerText;

    DobFieldClickListener(FormLayout formLayout, int position, FormField field, TextView pickerText) {
        this.formLayout = formLayout;
        this.position = position;
        this.field = field;
        this.pickerText = pickerText;
    }

    @Override
    public void onClick(View v) {
        formLayout.logFormFieldTapped(field);
        DatePickerDialog dialog = FormFieldValue.datePicker(v.getContext(), formLayout, position, field, pickerText);
        // The cap is set on the picker before show(). There is no lower bound.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }
}
