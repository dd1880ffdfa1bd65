/*
 * Headless trampoline activity. It makes sure the SDK is initialized, then opens
 * ReminderCallActivity for the reminder in the "_id" extra only if that reminder's next time has
 * already arrived. It finishes in every case without showing anything of its own.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.WelraroLib;
import ai.welraro.android.sdk.SdkBaseActivity;
import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.local.db.ReminderLocalStore;
import ai.welraro.android.sdk.internal.WelraroUtils;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.Date;

public class TransientReminderActivity extends SdkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!WelraroLib.isInitialized()) {
            if (!WelraroUtils.initWelraroSDK((Application) getApplicationContext())) {
                // super.onCreate must still run before finish, or the framework rejects the
                // activity for skipping it.
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        }

        super.onCreate(savedInstanceState);

        int reminderId = getIntent().getIntExtra("_id", -1);

        if (reminderId != -1) {
            Reminder reminder = ReminderLocalStore.getInstance().getReminder(reminderId);
            // A missing reminder or a missing next time leaves the date null, which skips the
            // launch.
            Date nextReminderDate = reminder == null || reminder.getNextReminderTime() == null
                    ? null : ReminderAlarms.parseReminderTime(reminder.getNextReminderTime());

            if (nextReminderDate != null && nextReminderDate.getTime() <= System.currentTimeMillis()) {
                Intent reminderActivityIntent = new Intent(this, ReminderCallActivity.class);
                reminderActivityIntent.putExtra("_id", reminderId);
                startActivity(reminderActivityIntent);
            }
        }
        finish();
    }
}
