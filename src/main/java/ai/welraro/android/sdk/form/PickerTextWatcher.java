/*
 * After each edit of a picker's free-text box, stores the whole text as the field's value through
 * the presenter. It also caches the text under the field's key plus "_other", the entry
 * PickerTextClickListener removes when a listed option is chosen.
 */
package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.FormField;
import ai.welraro.android.sdk.util.TextWatcherBase;

import android.text.Editable;

/**
 * Keeps what the user types for a picker's "Other" option as the field's value.
 */
class PickerTextWatcher extends TextWatcherBase {

    private final FormLayout formLayout;
    private final int position;
    private final FormField field;

    PickerTextWatcher(FormLayout formLayout, int position, FormField field) {
        this.formLayout = formLayout;
        this.position = position;
        this.field = field;
    }

    @Override
    public void afterTextChanged(Editable text) {
        // An emptied box stores "", which isComplete counts as a value.
        formLayout.presenter.setFieldValue(position, text.toString());
        formLayout.cacheFormFieldKeyValue.put(field.getModel().getKey() + "_other", text.toString());
    }
}
