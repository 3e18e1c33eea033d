/*
 * Plays one Dailymotion video in the SDK's PlayerWebView. The video id arrives as the videoId
 * intent extra and is held in a static field. The player is loaded at 240 quality without
 * autoplay, and each player event it recognises is written to the debug log together with the
 * player state that event concerns. The activity's pause and resume are forwarded to the web view.
 */
package com.evvavo.kishorekumaroldsongs.Views.Activities;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.evvavo.kishorekumaroldsongs.R;

import java.util.HashMap;

public class DailymotionPlayerActivity extends AppCompatActivity {

    private PlayerWebView mVideoView;
    /**
     * Static, so it outlives the activity instance: when an intent lacks a videoId extra, the id
     * from an earlier launch is loaded again.
     */
    public static String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailymotion_player);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("videoId")) {
            videoId = bundle.getString("videoId");
        }
        mVideoView = findViewById(R.id.dm_player_web_view);

        // Web-contents debugging is switched on only when the installed build is flagged
        // debuggable, such as a debug build; other builds skip it.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            mVideoView.setIsWebContentsDebuggingEnabled(true);
        }
        // The id is loaded before quality and autoplay are set; because setPlayWhenReady is false,
        // the user has to start playback.
        mVideoView.load(videoId);
        mVideoView.setQuality("240");
        mVideoView.setPlayWhenReady(false);
        mVideoView.setVisible(true);
        mVideoView.setVisibility(View.VISIBLE);
        // The listener only logs and never changes playback. Events are grouped by the getter that
        // explains them: play, pause, ad and video-end events report the paused flag; start-type
        // events report the ended flag; time and seek events report the position.
        mVideoView.setEventListener(new PlayerWebView.EventListener() {
            @Override
            public void onEvent(String name, HashMap<String, String> params) {
                switch (name) {
                    case "apiready":
                        Log.d("API", "apiready");
                        break;
                    case "loadedmetadata":
                        Log.d("API", "loadedmetadata");
                        break;
                    case "play":
                    case "pause":
                    case "ad_pause":
                    case "ad_end":
                    case "video_end":
                        Log.d("API", name + " (paused: " + mVideoView.getVideoPaused() + ")");
                        break;
                    case "video_start":
                    case "ad_play":
                    case "playing":
                    case "ad_start":
                    case "end":
                        Log.d("API", name + " (ended: " + mVideoView.isEnded() + ")");
                        break;
                    case "durationchange":
                        Log.d("API", name + " (duration: " + mVideoView.getDuration() + ")");
                        break;
                    case "start":
                        Log.d("API", "start");
                        break;
                    case "timeupdate":
                    case "ad_timeupdate":
                    case "seeking":
                    case "seeked":
                        Log.d("API", name + " (currentTime: " + mVideoView.getPosition() + ")");
                        break;
                    case "progress":
                        Log.d("API", name + " (bufferedTime: " + mVideoView.getBufferedTime() + ")");
                        break;
                    case "fullscreen_toggle_requested":
                        Log.d("API", "FULL SCREEN");
                        break;
                    case "qualitychange":
                        Log.d("API", name + " (quality: " + mVideoView.getQuality() + ")");
                        break;
                    // Event names not listed above are ignored.
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Passes the activity's pause to the web view. The Honeycomb check holds on any API level that
     * AppCompat supports.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mVideoView.onPause();
        }
    }

    /**
     * Resumes the web view after the activity resumes, as the counterpart of onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mVideoView.onResume();
        }

    }
}
