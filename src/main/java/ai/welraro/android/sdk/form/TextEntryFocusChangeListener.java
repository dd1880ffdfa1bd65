package ai.welraro.android.sdk.form;

import android.view.View;

/**
 * Tells the chat a text field took or lost the focus.
 */
class TextEntryFocusChangeListener implements View.OnFocusChangeListener {

    private final FormLayout formLayout;

    TextEntryFocusChangeListener(FormLayout formLayout) {
        this.formLayout = formLayout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (formLayout.messagingView != null) {
            formLayout.messagingView.onTextEntryFocusChanged(hasFocus);
        }
    }
}
