/*
 * On a tap on an end-date row, logs the tap and opens the shared date dialog. When a start-date
 * field exists and has a value, its date becomes the dialog's minimum. startPosition is the
 * position FormPresenter.start passes in: the last start-date row laid out before this one, or -1.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

/**
 * Picks an end date, which can't be before the form's start date (the field at startPosition,
 * -1 for none) once that is picked.
 */
class EndDateFieldClickListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final int startPosition;
    private final int position;
    private final TextView pickerText;
    private final FormField field;

    EndDateFieldClickListener(FormLayout formLayout, int startPosition, int position, TextView pickerText, FormField field) {
        this.formLayout = formLayout;
        this.startPosition = startPosition;
        this.position = position;
        this.pickerText = pickerText;
        this.field = field;
    }

    @Override
    public void onClick(View v) {
        formLayout.logFormFieldTapped(field);
        DatePickerDialog dialog = FormFieldValue.datePicker(v.getContext(), formLayout, position, field, pickerText);
        // -1 means no start-date field precedes this row, so the dialog is left without a minimum.
        if (startPosition >= 0) {
            FormField start = formLayout.presenter.getField(startPosition);
            // An unpicked start date leaves the dialog unbounded. The start field is read again on
            // each tap, so a changed start date applies the next time the dialog opens.
            if (start.getValue() != null) {
                dialog.getDatePicker().setMinDate(start.getDate().getTimeInMillis());
            }
        }
        dialog.show();
    }
}
