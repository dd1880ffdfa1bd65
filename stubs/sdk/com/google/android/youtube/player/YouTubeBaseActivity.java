// Stand-in for the YouTube Android Player API (a jar that no registry serves): an Activity base
// with no player service behind it.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
