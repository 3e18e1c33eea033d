// Stand-in for the YouTube Android Player API (not served here): the player's interface, as the
// activities call it.
package com.google.android.youtube.player;

/**
 * Unlike the real API, Provider here declares no initialize method and ErrorReason lists only
 * NOT_PLAYABLE.
 */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    void play();

    void setFullscreen(boolean fullscreen);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onSeekTo(int newPositionMillis);

        void onBuffering(boolean isBuffering);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        NOT_PLAYABLE
    }
}
