package ai.welraro.android.sdk;

import ai.welraro.android.sdk.common.ApiServiceFactory;
import ai.welraro.android.sdk.common.ApiUtils;
import ai.welraro.android.sdk.common.JsonManager;
import ai.welraro.android.sdk.data.api.ApiResponse;
import ai.welraro.android.sdk.data.api.WelraroApiService;
import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.local.db.ReminderLocalStore;
import ai.welraro.android.sdk.reminder.ReminderAlarms;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * The sync that runs in the background when the user comes back online: the reminders the
 * user's businesses set are kept, so that they call even offline, and their alarms are armed.
 */
class OfflineReminderSyncCallback implements Callable<Void> {

    private static final String TAG = "OfflineReminderSync";

    OfflineReminderSyncCallback(WelraroSingleton singleton) {
    }

    @Override
    public Void call() throws IOException {
        LogUtils.logD(TAG, "user online");
        ApiResponse<Reminder> page = ApiServiceFactory.create(WelraroApiService.class)
                .getReminders(ApiUtils.getUserIdentifier()).execute().body();
        if (page == null || page.getObjects() == null) {
            return null;
        }
        Context context = JsonManager.getInstance().getContext();
        ReminderLocalStore store = ReminderLocalStore.getInstance();
        for (Reminder reminder : page.getObjects()) {
            // A reminder already kept goes on from its own next time, which a snooze may have moved.
            Reminder kept = store.getReminder(reminder.getId());
            reminder.setBaseStartTime(reminder.getFirstOccuranceTime());
            reminder.setNextReminderTime(kept != null ? kept.getNextReminderTime() : reminder.getFirstOccuranceTime());
            // Only active reminders are kept, so that none that was stopped rings after a reboot.
            if (reminder.isActive()) {
                store.save(reminder);
            } else {
                store.delete(reminder.getId());
            }
            ReminderAlarms.schedule(context, reminder, store);
        }
        return null;
    }
}
