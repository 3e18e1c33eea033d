// Stand-in for the YouTube Android Player API (not served here): a player (a renderer), so this
// view draws no video. It starts a player that cues an id of YouTube's form (11 letters, digits,
// '-' or '_'), reports it loaded, and plays it when asked; any other id reports NOT_PLAYABLE.
// Each step is logged under the tag "YouTubePlayer".
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private static final String TAG = "YouTubePlayer";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the developer key and always succeeds, unlike the real view, which can report
     * failures such as SERVICE_MISSING.
     */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String loadedVideoId;

        @Override
        public void cueVideo(final String videoId) {
            Log.i(TAG, "cue " + videoId);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) stateListener.onLoading();
                    if (videoId != null && videoId.matches("[A-Za-z0-9_-]{11}")) {
                        loadedVideoId = videoId;
                        Log.i(TAG, "loaded " + videoId);
                        if (stateListener != null) stateListener.onLoaded(videoId);
                    } else {
                        Log.i(TAG, "error " + ErrorReason.NOT_PLAYABLE);
                        if (stateListener != null) stateListener.onError(ErrorReason.NOT_PLAYABLE);
                    }
                }
            });
        }

        @Override
        public void play() {
            if (loadedVideoId == null) return;
            Log.i(TAG, "playing " + loadedVideoId);
            if (playbackListener != null) playbackListener.onPlaying();
            if (stateListener != null) stateListener.onVideoStarted();
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }
    }
}
