/*
 * On a tap on a date row, logs the tap and opens the shared date dialog from FormFieldValue, set
 * to the field's current date. A pick is stored on the field, shown in pickerText and written
 * through to the presenter and the layout's cache.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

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
        // The dialog is shown with no minimum or maximum date, unlike the birth-date and end-date
        // listeners, which set a limit before showing.
        FormFieldValue.datePicker(v.getContext(), formLayout, position, field, pickerText).show();
    }
}
