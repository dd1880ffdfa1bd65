/*
 * On a tap on a saved-address row, logs the tap and asks the messaging view to let the user choose
 * an address, identifying the field by its key and the form by the chat's form id.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;

import android.view.View;

/**
 * Picks the field's value from the user's saved addresses.
 */
class SavedAddressClickListener implements View.OnClickListener {

    private final FormLayout formLayout;
    private final FormField field;

    SavedAddressClickListener(FormLayout formLayout, FormField field) {
        this.formLayout = formLayout;
        this.field = field;
    }

    @Override
    public void onClick(View v) {
        formLayout.logFormFieldTapped(field);
        formLayout.messagingView.selectAddressForForm(field.getModel().getKey(), formLayout.chatModel.getFormId());
    }
}
