package ai.welraro.android.sdk.form;

import ai.welraro.android.sdk.data.local.models.ChatModel;

/**
 * Hears a form sent: the answers as the user reads them, and as the bot reads them.
 */
public interface OnFormSendListener {

    void onFormSend(ChatModel formChat, String answers, String formMessage);
}
