/*
 * When the multi-select dialog's confirm button is clicked, turns the checked options into the
 * field's value and closes the dialog. There are three outcomes. Nothing checked resets the field.
 * Every option checked, when the field defines an all-options value, stores that value. Otherwise
 * the checked options are joined with ", ".
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;
import ai.welraro.android.sdk.internal.WelraroUtils;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

/**
 * The options chosen become the field's value, joined by commas (or the field's value for all of
 * them, when it gives one); none chosen clears the field.
 */
class PickerDialogResultListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final AlertDialog dialog;
    private final int position;
    private final boolean[] checkedItems;
    private final FormField field;
    private final TextView pickerText;

    PickerDialogResultListener(FormLayout formLayout, AlertDialog dialog, int position, boolean[] checkedItems, FormField field,
                               TextView pickerText) {
        this.formLayout = formLayout;
        this.dialog = dialog;
        this.position = position;
        this.checkedItems = checkedItems;
        this.field = field;
        this.pickerText = pickerText;
    }

    @Override
    public void onClick(View v) {
        // Computed first, because null here means nothing is checked, and that case takes
        // precedence over the all-selected case.
        String chosen = FormFieldValue.joinChecked(field.getOptions(), checkedItems);
        String allSelected = field.getModel().getAllOptionsSelectedValue();
        if (chosen == null) {
            formLayout.resetFormField(position, pickerText, field);
        } else if (allSelected != null && WelraroUtils.areAllTrue(checkedItems)) {
            FormFieldValue.set(formLayout, position, field, pickerText, allSelected);
        } else {
            FormFieldValue.set(formLayout, position, field, pickerText, chosen);
        }
        // Dismisses after the value is stored or reset.
        dialog.dismiss();
    }
}
