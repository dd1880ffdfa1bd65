package ai.welraro.android.sdk.notification;

import ai.welraro.android.sdk.internal.WelraroUtils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/**
 * A notification's Call action: opens the dialer on the business's number and takes the
 * business's notification down.
 */
public class CallService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent action = actionIntent(intent);
        action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(action);
        WelraroUtils.clearNotificationForBusiness(this, intent.getIntExtra("intent_extra_key_business_id", 0));
        stopSelf();
        return START_NOT_STICKY;
    }

    /** The screen the action opens, from the notification's extras. */
    Intent actionIntent(Intent intent) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + intent.getStringExtra("intent_extra_key_phone_number")));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
