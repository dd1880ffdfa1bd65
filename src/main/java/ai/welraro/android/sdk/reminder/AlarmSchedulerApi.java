/*
 * Schedules and cancels reminder alarms by integer reminder id, and decides whether a given time
 * needs one.
 */
package ai.welraro.android.sdk.reminder;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface AlarmSchedulerApi {

    boolean shouldScheduleAlarm(long millis);

    void schedule(Context context, long timeInMillis,  int reminderId);

    void cancel(Context context,  int reminderId);
}
