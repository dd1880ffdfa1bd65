package ai.welraro.android.sdk.notification;

import android.content.Intent;
import android.net.Uri;

/**
 * A notification's Send SMS action: opens the messaging app with the business's number and
 * message and takes the business's notification down.
 */
public class SendTextService extends CallService {

    @Override
    Intent actionIntent(Intent intent) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + intent.getStringExtra("intent_extra_key_phone_number")))
                .putExtra("sms_body", intent.getStringExtra("intent_extra_key_message"));
    }
}
