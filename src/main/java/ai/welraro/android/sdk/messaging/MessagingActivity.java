package ai.welraro.android.sdk.messaging;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The chat screen's base, which a host may extend (WelraroLib.setClientMessagingActivityClass).
 */
public class MessagingActivity extends AppCompatActivity {
}
