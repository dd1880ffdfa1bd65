/*
 * Sends a notification's inline reply as a text message. onStartCommand reads the reply text from
 * the RemoteInput results, builds a user message tied to the chat carried in the intent, clears
 * the chat notification and passes the message to ChatService. Binding is refused.
 */
package ai.welraro.android.sdk.notification;

import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.data.local.models.Form;
import ai.welraro.android.sdk.messaging.ChatEventListener;
import ai.welraro.android.sdk.messaging.ChatNotificationHelper;
import ai.welraro.android.sdk.messaging.ChatService;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.RemoteInput;

public class VoiceReplyService extends Service implements ChatEventListener{
    public VoiceReplyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
         // Binding always throws, so the service can only be driven through start intents.
         throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null when the intent carries no RemoteInput results; then nothing is sent and the
        // service only stops.
        Bundle remoteResults = RemoteInput.getResultsFromIntent(intent);
        if(remoteResults != null) {
            // The key has to match the key of the RemoteInput on the notification action; any
            // other key yields null and no message is sent.
            CharSequence response = remoteResults.getCharSequence("VOICE_REPLY");
            if(response != null) {
                ChatModel data = intent.getParcelableExtra("intent_extra_chat");
                if (data != null) {
                    // The original chat model supplies the conversation, so the reply is a plain
                    // TEXT user message in the same chat.
                    ChatModel voiceReplyMessage = ChatModel.createForUserMsg(response.toString(), ChatModel.ChatType.TEXT, data);
                    // The notification is cleared before sending, so it disappears whether or not
                    // the send later succeeds.
                    ChatNotificationHelper.clearNotification(this);
                    ChatService.sendMessage(new Chat(voiceReplyMessage));
                }
            }
        }
        // The service stops once this start request has been handled, and is not restarted
        // with a null intent. onMessageSent and onMessageSendingFailed below also stop the
        // service, and the remaining callbacks do nothing.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onMessageSendingStarted(Chat message) {

    }

    @Override
    public void onMessageIdChanged(long previousMsgId, Chat message) {

    }

    @Override
    public void onMessageSent(Chat message) {
        // Unlike stopSelf(startId) in onStartCommand, this overload stops the service even if
        // newer start requests are still pending.
        this.stopSelf();
    }

    @Override
    public void onMessageReceived(Chat messages) {

    }

    @Override
    public void onMessageSendingFailed(Chat message) {
        this.stopSelf();
    }

    @Override
    public void onTypingStatusChanged(int typingStatus, boolean isTyping) {

    }

    @Override
    public void onAutoOpenMessageReceived(Chat message, Form form) {

    }

    @Override
    public void onDelete(Chat message) {

    }

    @Override
    public void onRetry(Chat message) {

    }
}
