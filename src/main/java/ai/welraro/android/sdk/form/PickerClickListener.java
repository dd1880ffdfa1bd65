/*
 * On a tap on a multi-select row, logs the tap and marks which of the field's options appear in
 * its stored ", "-joined value. It then asks the layout to show the multi-select dialog with those
 * options checked.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

import android.view.View;

/**
 * Opens the field's options to choose several, those already chosen checked.
 */
class PickerClickListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final FormField field;
    private final int position;

    PickerClickListener(FormLayout formLayout, FormField field, int position) {
        this.formLayout = formLayout;
        this.field = field;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        formLayout.logFormFieldTapped(field);
        // A value such as "a, b" checks options "a" and "b", and a null value checks none. A
        // stored all-options value checks none unless it equals an option's text.
        boolean[] checked = FormFieldValue.checkedOptions(field.getOptions(), formLayout.presenter.getField(position).getValue());
        formLayout.showMultiSelectPickerDialog(position, field, checked);
    }
}
