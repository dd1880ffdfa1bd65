/*
 * Opens a player for one fixed video using the YouTube Player API fragment. The fragment is looked
 * up by a tag made from its class name, and it is only created and added to the content area when
 * absent. A recreated activity therefore reuses the fragment the manager restored. Initialization
 * is asynchronous: on success an analytics event is sent and the video loads, and on failure a
 * short toast is shown.
 */
package com.tornetro.futurepay.ui.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.tornetro.futurepay.R;
import com.tornetro.futurepay.util.MoEngageTracker;

public class YoutubePlayerActivity extends YouTubeBaseActivity  {
    @Override
    protected void onCreate(Bundle b){
        super.onCreate(b);
        setContentView(R.layout.activity_youtube_player);
        YouTubePlayerFragment yfragment;

        FragmentManager manager = getFragmentManager();
        String playerFragmentTag = YouTubePlayerFragment.class.getSimpleName();
        // Looking up the tag first avoids stacking a second player fragment after a configuration
        // change, when the manager has already restored one.
        yfragment = (YouTubePlayerFragment) manager.findFragmentByTag(playerFragmentTag);
        if (yfragment == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            yfragment = YouTubePlayerFragment.newInstance();
            transaction.add(android.R.id.content, yfragment, playerFragmentTag);
            transaction.commit();
        }

        yfragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // The price match screen also sends this event name when the thumbnail is tapped
                // after the tutorial was seen, so one tap can log it twice.
                MoEngageTracker.trackEvent(getApplicationContext(), "fp_pricematch_video_inititated_click");
                player.loadVideo("j4iZcwgJKLU");
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                Toast.makeText(YoutubePlayerActivity.this, "Error while initializing YouTubePlayer.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
