/*
 * When the day dialog's confirm button is clicked, turns the days checked in checkedItems at that
 * moment into the field's value, then closes the dialog.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

/**
 * The days chosen become the field's value; none chosen clears the field.
 */
class DayPickerDialogResultListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final AlertDialog dialog;
    private final int position;
    private final boolean[] checkedItems;
    private final DayPickerOptions dayPickerOptions;
    private final FormField field;
    private final TextView pickerText;

    DayPickerDialogResultListener(FormLayout formLayout, AlertDialog dialog, int position, boolean[] checkedItems,
                                  DayPickerOptions dayPickerOptions, FormField field, TextView pickerText) {
        this.formLayout = formLayout;
        this.dialog = dialog;
        this.position = position;
        this.checkedItems = checkedItems;
        this.dayPickerOptions = dayPickerOptions;
        this.field = field;
        this.pickerText = pickerText;
    }

    @Override
    public void onClick(View v) {
        // Joins the checked days' short names with ", ". For example, if the first and fourth
        // entries are checked and their short names are "Mon" and "Thu", this gives "Mon, Thu".
        // Nothing checked gives null.
        String days = dayPickerOptions.getValue(checkedItems);
        // Null means no day is checked, so the field is reset rather than set to an empty string.
        if (days == null) {
            formLayout.resetFormField(position, pickerText, field);
        } else {
            FormFieldValue.set(formLayout, position, field, pickerText, days);
        }
        // Dismisses only after the value is stored or reset, in either branch.
        dialog.dismiss();
    }
}
