/*
 * Plays one YouTube video in a player view from the android-youtube-player library, starting at a
 * position given in seconds. The video id comes from the video_id extra. When that extra is
 * missing or empty, the id is cut out of a watch link in the video_link extra. Loading waits for
 * the player's onReady callback, and onDestroy releases the player view.
 */
package com.tornetro.futurepay.ui.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.tornetro.futurepay.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class YoutubeActivity extends YouTubeBaseActivity {

    @Override
    protected void onCreate(Bundle b){
        super.onCreate(b);
        setContentView(R.layout.activity_youtube);
        YouTubePlayerView ytPlayer = findViewById(R.id.ytplayer_full);
        if(getIntent()!=null){
            String videoId= getIntent().getStringExtra("video_id");
            String videoLink= getIntent().getStringExtra("video_link");
            if(videoId==null || TextUtils.isEmpty(videoId)){
                if(videoLink!=null&& !TextUtils.isEmpty(videoLink)&& videoLink.contains("https://www.youtube.com/watch?v=")){
                    // the video id follows the 32-character watch URL prefix and ends at the next parameter
                    videoId=videoLink.substring(videoLink.indexOf("https://www.youtube.com/watch?v=")+32).split("[&#]",2)[0];
                }
            }
            // The id is copied into a final local so the anonymous listener below can capture it.
            final String camp_video_link=videoId;
            // seek_pos defaults to 0, so playback starts at the beginning when the extra is
            // absent.
            int t_in_sec= getIntent().getIntExtra("seek_pos",0);

            ytPlayer.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayerInit) {
                    youTubePlayerInit.loadVideo(camp_video_link,t_in_sec);
                }
            });
        }
    }

    @Override
    protected void onDestroy(){
        YouTubePlayerView ytPlayer = findViewById(R.id.ytplayer_full);
        // The view is looked up again here because onCreate keeps no field for it, and it is
        // released before super.onDestroy tears the activity down.
        ytPlayer.release();
        super.onDestroy();
    }



}
