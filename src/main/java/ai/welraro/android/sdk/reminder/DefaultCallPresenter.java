/*
 * Drives one reminder call between the call screen and the local reminder store. The constructor
 * turns the reminder's snooze minutes into a list that both the option labels and option selection
 * index into. resume fills the screen and binds the ringing service. Answering sets a flag and
 * saves the picked-up status. Declining or timing out without that flag saves a dismissed or
 * not-initiated status and posts a missed-call notification before the screen ends.
 */
package ai.welraro.android.sdk.reminder;

import ai.welraro.android.sdk.LogUtils;
import ai.welraro.android.sdk.WelraroException;
import ai.welraro.android.sdk.data.api.model.Reminder;
import ai.welraro.android.sdk.data.local.db.ReminderLocalStore;
import ai.welraro.android.sdk.internal.AnalyticUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A reminder call: it rings until answered, declined or timed out. A call that isn't answered
 * leaves a missed-call notification; the options snooze the reminder by the minutes it offers, or
 * cancel it when it may be cancelled.
 */
class DefaultCallPresenter implements ReminderCallPresenter {

    private CallView view;
    private final Context context;
    private final Reminder reminder;
    private final String callerName;
    private final String cancelTitle;
    private final String cancelMessage;
    private final List<Integer> snoozeMinutes = new ArrayList<>();
    /**
     * Set only by startCountdown; it decides whether dismiss and callEnded count the call as
     * missed.
     */
    private boolean answered;

    DefaultCallPresenter(ReminderCallActivity activity, Reminder reminder, String callerName, String cancelTitle,
                         String cancelMessage) {
        this.view = activity;
        this.context = activity.getApplicationContext();
        this.reminder = reminder;
        this.callerName = callerName;
        this.cancelTitle = cancelTitle;
        this.cancelMessage = cancelMessage;
        // The snooze options are minutes, comma separated.
        if (reminder.shouldAllowSnooze() && reminder.getSnoozeOptions() != null) {
            // A value such as "5, 10" gives [5, 10], since the trim allows spaces after the
            // commas. An entry that is not a whole number makes parseInt throw
            // NumberFormatException out of the constructor.
            for (String minutes : reminder.getSnoozeOptions().split(",")) {
                snoozeMinutes.add(Integer.parseInt(minutes.trim()));
            }
        }
    }

    @Override
    public void resume() {
        view.showCallerInfo(callerName, reminder.getDisplayTitle(), reminder.getDisplaySubtitle());
        view.loadDisplayImage(reminder.getDisplayImageUrl());
        view.bindCallService();
    }

    @Override
    public void pause() {
        // The service rings on while the screen is away, until the call times out.
    }

    @Override
    public void startCountdown(String callDuration) {
        answered = true;
        // The picked-up status is stored before the screen switches over to the answered call.
        saveCallStatus(Reminder.CALL_STATUS_PICKED_UP);
        view.endCall();
        view.startCall();
    }

    @Override
    public void showOptions() {
        // Labels follow the snoozeMinutes order and the cancel title comes last, so a row's
        // position matches the index that selectOption reads: snooze [5, 10] with cancel allowed
        // gives "5 min", "10 min", then the cancel title.
        List<String> options = new ArrayList<>();
        for (int minutes : snoozeMinutes) {
            options.add(minutes + " min");
        }
        if (reminder.shouldAllowCancel()) {
            options.add(cancelTitle);
        }
        view.showOptions(options, !snoozeMinutes.isEmpty());
    }

    @Override
    public void selectOption(int position) {
        // Positions below the snooze count pick a snooze time, and any later position is the
        // cancel row: with two snooze times, position 2 deletes the reminder.
        if (position < snoozeMinutes.size()) {
            view.snoozeReminder(snoozeMinutes.get(position), reminder.getId());
        } else {
            ReminderLocalStore.getInstance().delete(reminder.getId());
            view.showError(cancelMessage);
            end();
        }
    }

    @Override
    public void dismiss() {
        // After an answered call, hanging up only ends the screen; when the call was not answered,
        // it also stores the dismissed status and posts the missed-call notification.
        if (!answered) {
            missed(Reminder.CALL_STATUS_DISMISSED);
        }
        end();
    }

    @Override
    public void callEnded() {
        if (!answered) {
            missed(Reminder.CALL_STATUS_NOT_INITIATED);
        }
        end();
    }

    @Override
    public void stopPlayback() {
        view.stopTimer();
    }

    @Override
    public void reportError(String error) {
        LogUtils.logD("OfflineReminders", error);
        AnalyticUtils.logException(new WelraroException(error));
        stopPlayback();
        end();
    }

    @Override
    public void destroy() {
        view = null;
    }

    private void missed(String callStatus) {
        saveCallStatus(callStatus);
        ReminderUtils.showMissedCallNotification(context, reminder);
    }

    private void saveCallStatus(String callStatus) {
        reminder.setCallStatus(callStatus);
        ReminderLocalStore.getInstance().save(reminder);
    }

    private void end() {
        view.endCall();
        view.finishCall();
    }
}
