/*
 * Reports playback errors to the presenter, with the player's two codes, and the presenter ends
 * the call.
 */
package ai.welraro.android.sdk.reminder;

import android.media.MediaPlayer;

/**
 * The reminder's message can't be played: the call ends.
 */
class MediaErrorListener implements MediaPlayer.OnErrorListener {

    private final ReminderCallActivity activity;

    MediaErrorListener(ReminderCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        activity.callPresenter.reportError("error_in_audio_playback: " + what + ", " + extra);
        // Returning true marks the error as handled, so the player does not go on to call its
        // completion listener.
        return true;
    }
}
