// Stand-in for the Dailymotion player SDK (not served here): a player (a renderer), so a web view
// that opens the video's embed page and reports the player's state: the quality asked for, paused
// unless it plays when ready, and its events ("apiready", "loadedmetadata", "qualitychange",
// "play") to the listener.
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;

public class PlayerWebView extends WebView {

    private static final String EMBED_LINK = "https://www.dailymotion.com/embed/video/";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener eventListener;
    private String quality = "auto";
    private boolean playWhenReady = true;
    private boolean paused = true;

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void load(String videoId) {
        loadUrl(EMBED_LINK + videoId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendEvent("apiready");
                sendEvent("loadedmetadata");
                if (playWhenReady) {
                    paused = false;
                    sendEvent("play");
                }
            }
        });
    }

    private void sendEvent(String name) {
        if (eventListener != null) eventListener.onEvent(name, new HashMap<String, String>());
    }

    public void setQuality(String quality) {
        this.quality = quality;
        sendEvent("qualitychange");
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public boolean getVideoPaused() {
        return paused;
    }

    /**
     * Fixed values here: the real player reports the video's duration, position and buffered time,
     * and whether it ended; these stay 0 and false.
     */
    public boolean isEnded() {
        return false;
    }

    public double getDuration() {
        return 0;
    }

    public double getPosition() {
        return 0;
    }

    public double getBufferedTime() {
        return 0;
    }

    public String getQuality() {
        return quality;
    }

    public interface EventListener {
        void onEvent(String name, HashMap<String, String> params);
    }
}
