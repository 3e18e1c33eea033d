// Stand-in for the YouTube Android Player API (not served here): a player, so a plain activity
// that hosts the player view stand-in.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike the real one, which ties its player views to the activity's
 * lifecycle.
 */
public class YouTubeBaseActivity extends Activity {
}
