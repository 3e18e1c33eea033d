/*
 * Plays one YouTube video full screen. onCreate takes the videoId extra, if any, and initializes
 * the player view. The success callback stores the player, attaches the listeners and cues the
 * video unless the player was restored. When the video loads, the state listener starts playback,
 * so cueing followed by onLoaded gives autoplay.
 */
package com.evvavo.kishorekumaroldsongs.Views.Activities;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.evvavo.kishorekumaroldsongs.R;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Static, so when an intent lacks the extra, the value from an earlier launch or this default
     * is used.
     */
    public static String videoId = "b1cyu33SNL8";
    public YouTubePlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("videoId")) videoId = bundle.getString("videoId");

        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player);

        youTubePlayerView.initialize(API_KEY, this);



    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Toast.makeText(this, "Failured to Initialize!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        player = youTubePlayer;
        youTubePlayer.setFullscreen(true);
        youTubePlayer.setPlayerStateChangeListener(playerStateChangeListener);
        youTubePlayer.setPlaybackEventListener(playbackEventListener);

        // A restored player keeps its own state, so cueing again is skipped.
        if (!wasRestored) {
            youTubePlayer.cueVideo(videoId);
        }
    }

    /**
     * Playback events are received but ignored.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onSeekTo(int i) {

        }

        @Override
        public void onBuffering(boolean b) {

        }
    };

    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String s) {
            // cueVideo only loads the video; starting playback here makes it play automatically
            // once loaded.
            player.play();
        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            // Any player error is reported only by this short toast; the activity stays open.
            Toast.makeText(YoutubePlayerActivity.this, "Error on video loading.", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
