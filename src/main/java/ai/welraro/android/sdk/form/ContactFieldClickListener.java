/*
 * On a tap, logs the field as tapped, then asks the form's messaging view to open the contact
 * picker, passing the field's key and the form's id.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

import android.view.View;

/**
 * Picks the field's value from the device's contacts.
 */
class ContactFieldClickListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final FormField field;

    ContactFieldClickListener(FormLayout formLayout, FormField field) {
        this.formLayout = formLayout;
        this.field = field;
    }

    @Override
    public void onClick(View v) {
        formLayout.logFormFieldTapped(field);
        formLayout.messagingView.launchContactPicker(field.getModel().getKey(), formLayout.chatModel.getFormId());
    }
}
