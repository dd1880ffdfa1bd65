package ai.welraro.android.sdk.messaging;

/**
 * The SDK's own chat screen, opened when the host gives none of its own.
 */
public class ChatActivity extends MessagingActivity {
}
