/*
 * On a tap on a time row, logs the tap and opens a time dialog set to the field's stored hour and
 * minutes. A pick is stored on the field with setTime, and its text is written through
 * FormFieldValue.set to the row, the presenter and the cache.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

/**
 * Picks the field's time.
 */
class TimeFieldClickListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final int position;
    private final FormField field;
    private final TextView pickerText;

    TimeFieldClickListener(FormLayout formLayout, int position, FormField field, TextView pickerText) {
        this.formLayout = formLayout;
        this.position = position;
        this.field = field;
        this.pickerText = pickerText;
    }

    @Override
    public void onClick(View v) {
        formLayout.logFormFieldTapped(field);
        // The final false argument opens the dialog in 12-hour mode, whatever the device's own
        // setting.
        new TimePickerDialog(v.getContext(), (picker, hour, minute) -> {
            field.setTime(hour, minute);
            // setTime runs before getTimeText, so the shown text reflects the new pick.
            FormFieldValue.set(formLayout, position, field, pickerText, field.getTimeText());
        }, field.getHour(), field.getMinutes(), false).show();
    }
}
