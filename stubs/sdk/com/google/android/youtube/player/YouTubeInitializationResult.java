// Stand-in for the YouTube Android Player API (a jar that no registry serves).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING
}
