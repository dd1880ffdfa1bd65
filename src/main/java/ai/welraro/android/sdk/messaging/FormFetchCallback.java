package ai.welraro.android.sdk.messaging;

import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.Form;
import ai.welraro.android.sdk.sync.AsyncListener;

/**
 * Shows a form chat once its form is read; an auto-open form opens its first field at once. A
 * form that isn't stored shows nothing.
 */
class FormFetchCallback implements AsyncListener<Form> {

    private final MessagingPresenterImpl presenter;
    private final Chat chat;

    FormFetchCallback(MessagingPresenterImpl presenter, Chat chat) {
        this.presenter = presenter;
        this.chat = chat;
    }

    @Override
    public void onResult(Form form) {
        if (form == null || presenter.chatList == null) {
            return;
        }
        presenter.addSingleChatToUI(chat);
        if (form.getModel().isAutoOpen()) {
            presenter.onAutoOpenMessageReceived(form);
        }
    }
}
