/*
 * Toggles the playing message's volume between silent and full on both channels and mirrors that
 * state on the mute button.
 */
package ai.welraro.android.sdk.reminder;

import android.view.View;

/**
 * Mutes or unmutes the message of an answered call.
 */
class MuteClickListener implements View.OnClickListener {

    private final ReminderCallActivity activity;
    private boolean muted;

    MuteClickListener(ReminderCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until the call is answered and a player exists, so the flag keeps
        // matching the volume.
        if (activity.callStarted && activity.mediaPlayer != null) {
            muted = !muted;
            float volume = muted ? 0F : 1F;
            activity.mediaPlayer.setVolume(volume, volume);
            activity.setMuteActive(muted);
        }
    }
}
