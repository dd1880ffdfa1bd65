/*
 * Handles a like action from a chat notification by sending a thumbs-up emoticon reply to the chat
 * carried in the start intent. The SDK is initialised on demand, the business's stored chat is
 * cleared, the reply is passed to ChatService and the business's notification is removed.
 * onMessageSent and onMessageSendingFailed stop the service, and the other listener callbacks do
 * nothing.
 */
package ai.welraro.android.sdk.notification;

import ai.welraro.android.sdk.AnalyticsManager;
import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.data.local.db.ChatDbManager;
import ai.welraro.android.sdk.data.local.models.Chat;
import ai.welraro.android.sdk.data.local.models.ChatModel;
import ai.welraro.android.sdk.data.local.models.Form;
import ai.welraro.android.sdk.internal.WelraroUtils;
import ai.welraro.android.sdk.messaging.ChatEventListener;
import ai.welraro.android.sdk.messaging.ChatService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LikeService extends Service implements ChatEventListener {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the chat extra nothing is sent, but the notification extras are still reported
        // to analytics before the service stops.
        ChatModel data = intent.getParcelableExtra("intent_extra_chat");
        if (data != null) {
            // When the SDK is neither initialised nor can be initialised from the application, the
            // service stops and returns early, skipping both the send and the analytics call.
            if (WelraroLib.isInitialized() || WelraroUtils.initWelraroSDK(getApplication())) {
                ChatDbManager.getInstance().clearBusiness(data.getBusinessViaName());
                // Built from the incoming chat model so the reply goes to the same conversation,
                // with the emoticon token string as body and type EMOTICON.
                ChatModel likeMsg = ChatModel.createForUserMsg("{emoticon}{thumbsup}", ChatModel.ChatType.EMOTICON, data);
                Chat msg = new Chat(likeMsg);
                ChatService.sendMessage(msg);
                WelraroUtils.clearNotificationForBusiness(this, likeMsg.getBusinessId());
            } else {
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
        }
        AnalyticsManager.sendNotificationDetails(intent.getExtras());
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMessageSendingStarted(Chat message) {

    }

    @Override
    public void onMessageIdChanged(long previousMsgId, Chat message) {

    }

    @Override
    public void onMessageSent(Chat message) {
        stopSelf();
    }

    @Override
    public void onMessageReceived(Chat messages) {

    }

    @Override
    public void onMessageSendingFailed(Chat message) {
        stopSelf();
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
