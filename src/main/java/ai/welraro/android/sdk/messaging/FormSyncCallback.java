package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.data.local.db.FormDbManager;
import ai.welraro.android.sdk.data.local.models.Form;
import ai.welraro.android.sdk.sync.AsyncListener;

/**
 * Once the forms are synced, takes the taskbox away unless the form a task opened opens itself.
 */
class FormSyncCallback implements AsyncListener<Boolean> {

    private final MessagingPresenterImpl presenter;
    private final int formId;

    FormSyncCallback(MessagingPresenterImpl presenter, int formId) {
        this.presenter = presenter;
        this.formId = formId;
    }

    @Override
    public void onResult(Boolean synced) {
        Form form = FormDbManager.getInstance().getForm(formId, true);
        if (form != null && !form.getModel().isAutoOpen()) {
            presenter.deleteTaskbox();
        }
    }
}
