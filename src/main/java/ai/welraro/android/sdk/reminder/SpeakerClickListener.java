package ai.welraro.android.sdk.reminder;

import android.view.View;

/**
 * Plays the message of an answered call on the loudspeaker, or back on the earpiece.
 */
class SpeakerClickListener implements View.OnClickListener {

    private final ReminderCallActivity activity;
    private boolean speakerOn;

    SpeakerClickListener(ReminderCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            speakerOn = !speakerOn;
            activity.toggleSpeaker(speakerOn);
        }
    }
}
