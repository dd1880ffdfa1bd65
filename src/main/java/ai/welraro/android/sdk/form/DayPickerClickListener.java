/*
 * On a tap on a multi-day row, logs the tap and works out which days the field's stored value
 * already names. It then asks the layout to show the multi-select day dialog with those days
 * checked.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

import android.view.View;

/**
 * Opens the days to choose from, those already chosen checked.
 */
class DayPickerClickListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final FormField field;
    private final int position;
    private final DayPickerOptions dayPickerOptions;

    DayPickerClickListener(FormLayout formLayout, FormField field, int position, DayPickerOptions dayPickerOptions) {
        this.formLayout = formLayout;
        this.field = field;
        this.position = position;
        this.dayPickerOptions = dayPickerOptions;
    }

    @Override
    public void onClick(View v) {
        formLayout.logFormFieldTapped(field);
        // The value is read through the presenter by position, not from the held field. A null
        // value yields every day unchecked, because checkedOptions treats null as an empty list.
        boolean[] checked = dayPickerOptions.getCheckedDays(formLayout.presenter.getField(position).getValue());
        formLayout.showMultiSelectDayPickerDialog(position, field, checked, dayPickerOptions);
    }
}
