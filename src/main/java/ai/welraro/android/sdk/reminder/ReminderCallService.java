/*
 * Rings and vibrates for a reminder call as a foreground service bound by ReminderCallActivity.
 * Binding with an "_id" loads the reminder, posts foreground notification 101, and starts a
 * CallTimer over the reminder's call timeout. It also starts a repeating vibration and the default
 * ringtone with alarm usage. The activity can silence the ringing early with stopRinging. When the
 * service is destroyed it stops ringing, cancels the timer and enqueues ReminderService to
 * schedule the reminder again, unless disableRestart was called first.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.WelraroException;
import ai.welraro.android.sdk.LogUtils;
import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.local.db.ReminderLocalStore;
import ai.welraro.android.sdk.internal.AnalyticUtils;
import ai.welraro.android.sdk.internal.AndroidUtils;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;

public class ReminderCallService extends Service {

    private ReminderCallBinder binder = new ReminderCallBinder();

    private Ringtone ringtone;
    private Vibrator vibrator;
    private CountDownTimer callTimer;

    private boolean restartDisabled;

    private long reminderId;
    Reminder reminder;
    long callDuration;

    private void startRinging() {
        startCallTimer();
        // Vibration is tried only when the app declares the VIBRATE permission, which
        // Vibrator.vibrate requires.
        if (AndroidUtils.hasPermissionInManifest(getApplicationContext(), Manifest.permission.VIBRATE)) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                // The pattern waits 400 ms and then vibrates for 200 ms. Repeat index 0 loops it
                // from the start until cancel().
                long[] idle = {400L, 200L};
                vibrator.vibrate(idle, 0);
            }
        }
        try {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
            // With no default ringtone, a WelraroException is logged, and only vibration and the
            // timer run.
            if (uri != null) {
                ringtone = RingtoneManager.getRingtone(this, uri);
                if (ringtone != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AudioAttributes aa = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .build();
                        ringtone.setAudioAttributes(aa);
                    } else {
                        ringtone.setStreamType(AudioManager.STREAM_ALARM);
                    }
                    ringtone.play();
                }
            } else {
                WelraroException exception = new WelraroException("Not able to find ringtone");
                AnalyticUtils.logException(exception);
            }
        } catch (SecurityException e) {
            // The SecurityException is logged and swallowed, so a ringtone failure does not stop
            // onBind from returning the binder.
            AnalyticUtils.logException(e);
        }
    }

    private void startCallTimer() {
        // The timeout is converted from seconds to milliseconds, with one tick per second; for
        // example, a 30 s timeout becomes 30000 ms.
        callTimer = new CallTimer(this, reminder.getCallTimeout() * 1000, 1000);
        callTimer.start();
    }

    private void cancelCallTimer() {
        if (callTimer != null) {
            callTimer.cancel();
        }
    }

    /**
     * Skips rescheduling the reminder when this service is destroyed
     */
    public void disableRestart() {
        restartDisabled = true;
    }

    public void stopRinging() {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
        // Both references are cleared, so a second stopRinging call does nothing.
        vibrator = null;

        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        ringtone = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            reminderId = intent.getLongExtra("_id", -1L);
            reminder = ReminderLocalStore.getInstance().getReminder(reminderId);

            Notification notification =
                    ReminderUtils.getCallRingingNotificationBuilder(getApplicationContext(), reminder)
                            .build();
            // 101 is the id that ReminderCallActivity and ReminderCallNotificationReceiver cancel.
            startForeground(101, notification);
            ReminderUtils.showCallRingingNotificationBuilder(getApplicationContext(), reminder);
            startRinging();
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRinging();
        cancelCallTimer();
        if (!restartDisabled) {
            LogUtils.logD("OfflineReminders", "Starting Service");
            // The id is narrowed to int to match the int extra that ReminderService reads.
            ReminderService.scheduleReminder(this, (int) reminderId);
        }
    }

    public long getCallDuration() {
        return this.callDuration;
    }

    class ReminderCallBinder extends Binder {
        /**
         * Returns the service instance itself, so the bound activity calls its methods directly in
         * the same process.
         */
        ReminderCallService getService() {
            return ReminderCallService.this;
        }
    }
}
