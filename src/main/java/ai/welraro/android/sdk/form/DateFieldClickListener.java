package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

/**
 * Picks the field's date.
 */
class DateFieldClickListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final int position;
    private final FormField field;
    private final TextView pickerText;

    DateFieldClickListener(FormLayout formLayout, int position, FormField field, TextView pickerText) {
        this.formLayout = formLayout;
        this.position = position;
        this.field = field;
        this.pickerText = pickerText;
    }

    @Override
    public void onClick(View v) {
        formLayout.logFormFieldTapped(field);
        new DatePickerDialog(v.getContext(), (picker, year, month, day) -> {
            field.setDate(year, month, day);
            FormFieldValue.set(formLayout, position, field, pickerText, field.getDateText());
        }, field.getYear(), field.getMonth(), field.getDateOfMonth()).show();
    }
}
