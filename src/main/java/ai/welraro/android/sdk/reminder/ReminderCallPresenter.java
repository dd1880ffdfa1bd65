package ai.welraro.android.sdk.reminder;

import java.util.List;

/**
 * The flow of a reminder call: ringing, answered, declined, snoozed or cancelled.
 */
interface ReminderCallPresenter {

    /** The call screen. */
    interface CallView {

        void showCallerInfo(String callerInfo, String displayText, String contentText);

        void loadDisplayImage(String imageUrl);

        void bindCallService();

        void startCall();

        void stopTimer();

        void setTimerText(String text);

        void endCall();

        void finishCall();

        void notifyCallEnded();

        void showOptions(List<String> options, boolean showSnooze);

        void showAnswerOptions();

        void snoozeReminder(int minutes, long reminderId);

        void setMuteActive(boolean isMuted);

        void toggleSpeaker(boolean enable);

        void showError(String error);
    }

    /** The screen is shown: the call rings. */
    void resume();

    void pause();

    /** The call is answered: the ringing stops and the message plays. */
    void startCountdown(String callDuration);

    void showOptions();

    void selectOption(int position);

    /** The user declined or hung up. */
    void dismiss();

    /** Nobody answered in time. */
    void callEnded();

    void stopPlayback();

    void reportError(String error);

    void destroy();
}
