/*
 * On a tap on a single-choice row, logs the tap and shows the field's options in a list dialog
 * titled with the field's hint. Choosing the option whose text matches the localized "Other"
 * string clears the field's value and has the layout switch the row to free text. Any other choice
 * becomes the field's value directly.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.R;
import ai.welraro.android.sdk.data.local.models.FormField;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Picks one of the field's options; "Other" lets the user type the value instead.
 */
class PickerTextClickListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final FormField field;
    private final int position;
    private final EditText pickerEditText;
    private final TextView pickerText;

    PickerTextClickListener(FormLayout formLayout, FormField field, int position, EditText pickerEditText, TextView pickerText) {
        this.formLayout = formLayout;
        this.field = field;
        this.position = position;
        this.pickerEditText = pickerEditText;
        this.pickerText = pickerText;
    }

    @Override
    public void onClick(View v) {
        formLayout.logFormFieldTapped(field);
        String[] options = field.getOptions();
        new AlertDialog.Builder(v.getContext()).setTitle(field.getModel().getHint()).setItems(options, (dialog, which) -> {
            String key = field.getModel().getKey();
            // Compared ignoring case against the localized string, so "other" and "OTHER" both
            // match.
            if (options[which].equalsIgnoreCase(v.getContext().getString(R.string.welraro_form_other))) {
                // The cache keeps "Other" under the field's key, while the presenter's value is
                // cleared, which leaves the form incomplete until text is typed.
                formLayout.cacheFormFieldKeyValue.put(key, options[which]);
                formLayout.presenter.setFieldValue(position, (String) null);
                formLayout.setUpPickerToAcceptText(pickerEditText, pickerText, field, options[which], null, position);
            } else {
                // Removes the key + "_other" entry, where PickerTextWatcher keeps text typed for
                // an earlier "Other" choice.
                formLayout.cacheFormFieldKeyValue.remove(key + "_other");
                FormFieldValue.set(formLayout, position, field, pickerText, options[which]);
            }
        }).show();
    }
}
