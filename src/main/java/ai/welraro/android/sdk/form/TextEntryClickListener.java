/*
 * Only logs a tap on a text row through the layout, passing the field; it sets no value.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

import android.view.View;

/**
 * Counts a tap on a text field.
 */
class TextEntryClickListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final FormField field;

    TextEntryClickListener(FormLayout formLayout, FormField field) {
        this.formLayout = formLayout;
        this.field = field;
    }

    @Override
    public void onClick(View v) {
        formLayout.logFormFieldTapped(field);
    }
}
