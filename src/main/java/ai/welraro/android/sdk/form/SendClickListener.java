/*
 * On a tap on the send button, passes the chat, the readable answers and the keyed message to the
 * layout's send listener, but only when a listener is set and every field has a value.
 */
package ai.welraro.android.sdk.form;

import android.view.View;

/**
 * Sends the form's answers.
 */
class SendClickListener implements View.OnClickListener {

    private final FormLayout formLayout;

    SendClickListener(FormLayout formLayout) {
        this.formLayout = formLayout;
    }

    @Override
    public void onClick(View v) {
        // Completeness is checked here as well as through the button's active state.
        if (formLayout.sendListener != null && formLayout.presenter.isComplete()) {
            formLayout.sendListener.onFormSend(formLayout.chatModel, formLayout.presenter.getAnswers(),
                    formLayout.presenter.getFormMessage());
        }
    }
}
