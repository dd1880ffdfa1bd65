package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

import android.view.View;

import java.util.Arrays;
import java.util.List;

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
        String[] options = field.getOptions();
        String value = formLayout.presenter.getField(position).getValue();
        List<String> chosen = value == null ? Arrays.<String>asList() : Arrays.asList(value.split(", "));
        boolean[] checked = new boolean[options.length];
        for (int i = 0; i < options.length; i++) {
            checked[i] = chosen.contains(options[i]);
        }
        formLayout.showMultiSelectPickerDialog(position, field, checked);
    }
}
