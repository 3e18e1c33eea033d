/*
 * Robolectric tests that launch SplashActivity and check where each start leads. An online start
 * stores the fetched configuration and opens MainActivity. Three cases keep it on the splash: a
 * disabled app, package_status off, and an unusable server reply. An offline start offers a retry
 * button and later falls back on the cache. Each case edits the JSON held by the server from
 * Host.server(), launches the activity, then waits with Host.idleUntil for a visible effect before
 * asserting on started intents, preferences, dialogs or toasts.
 */
package com.evvavo.kishorekumaroldsongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.AppConstants;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.SharedPrefUtils;
import com.evvavo.kishorekumaroldsongs.Views.Activities.MainActivity;
import com.evvavo.kishorekumaroldsongs.Views.Activities.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // The server's data field is the JSON the tests edit before a launch, and the assertions
        // below rely on the splash reading those edits.
        server = Host.server();
    }

    /**
     * Returns the live first entry of the "apps" array, so addProperty on it changes what the next
     * launch is given.
     */
    private JsonObject config() {
        return server.data.getAsJsonArray("apps").get(0).getAsJsonObject();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, while the wait conditions use
     * peekNextStartedActivity so the intent is still there for this call.
     */
    private static String startedActivity(SplashActivity splash) {
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void onlineStartStoresTheConfigurationAndOpensTheMainScreen() throws Exception {
        // Cleared first so that the assertTrue at the end can only pass if the splash set the flag
        // from the configuration.
        AppConstants.IS_AD_MOB = false;
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The configuration arrives asynchronously, so the test polls until the splash has started
        // something.
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());
        assertTrue(SharedPrefUtils.getSharedPrefValue(context, "appData").contains("Romantic Songs"));
        assertEquals("7", SharedPrefUtils.getSharedPrefValue(context, "id"));
        assertTrue(SharedPrefUtils.getActivityPrefValue(context, AppConstants.NATIVE_AD));
        assertEquals("2", SharedPrefUtils.getSharedPrefValue(context, AppConstants.NATIVE_AD_LIMIT));
        assertTrue(AppConstants.IS_AD_MOB);
        assertTrue(AppConstants.IS_INFINITE_AD);
    }

    @Test
    public void disabledAppPackageOffAndServerErrorStayOnTheSplash() throws Exception {
        // With disable_app true the splash shows an AlertDialog; its positive button opens the
        // store page and the splash is left running.
        config().addProperty("disable_app", true);
        SplashActivity disabled = Robolectric.setupActivity(SplashActivity.class);
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.evvavo.kishorekumarsongs", shadowOf(disabled).getNextStartedActivity().getDataString());
        assertFalse(disabled.isFinishing());

        config().addProperty("disable_app", false);
        config().addProperty("package_status", false);
        // The earlier launch already stored an id, so clearing it lets the wait below tell when
        // this launch has saved the configuration; the looper is then drained so any navigation
        // posted afterwards would have run.
        SharedPrefUtils.saveSharedPrefValue(context, "id", null);
        SplashActivity off = Robolectric.setupActivity(SplashActivity.class);
        Host.idleUntil(() -> SharedPrefUtils.getSharedPrefValue(context, "id") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(off).getNextStartedActivity());
        assertFalse(off.isFinishing());

        // An empty object has no "apps" array, and the splash answers with its generic error toast
        // instead of navigating.
        server.data = new JsonObject();
        SplashActivity failing = Robolectric.setupActivity(SplashActivity.class);
        Host.idleUntil(() -> "Something went wrong. Try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(failing).getNextStartedActivity());
    }

    @Test
    public void offlineStartOffersTryAgainThenUsesTheCache() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the splash see no connection; the saved info above restores
        // it for the retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.noInternet).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.loading).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        splash.findViewById(R.id.tryAgainBtn).performClick();
        assertEquals(View.GONE, splash.findViewById(R.id.noInternet).getVisibility());
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedActivity(splash));

        // Offline again, but the earlier fetch left the configuration stored, so the splash shows
        // loading and opens MainActivity after a delay: nothing has started at 1500 ms, and it has
        // by 2100 ms.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity cached = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, cached.findViewById(R.id.loading).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(cached).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MainActivity.class.getName(), startedActivity(cached));
        assertTrue(cached.isFinishing());
    }
}
