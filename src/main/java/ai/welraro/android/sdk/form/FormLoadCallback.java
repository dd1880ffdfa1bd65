package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.Form;
import ai.welraro.android.sdk.sync.AsyncListener;

/**
 * Hands the form read from the store to its layout.
 */
class FormLoadCallback implements AsyncListener<Form> {

    private final FormLayout formLayout;

    FormLoadCallback(FormLayout formLayout) {
        this.formLayout = formLayout;
    }

    @Override
    public void onResult(Form form) {
        formLayout.onFormAvailed(form);
    }
}
