package ai.welraro.android.sdk.reminder;

import android.os.CountDownTimer;

/**
 * How long an unanswered reminder call rings: the ringing stops when it runs out.
 */
class CallTimer extends CountDownTimer {

    private final ReminderCallService service;

    CallTimer(ReminderCallService service, int millisInFuture, int countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
        service.callDuration = millisInFuture;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        service.stopRinging();
    }
}
