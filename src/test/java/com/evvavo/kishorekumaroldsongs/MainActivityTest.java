/*
 * Exercises the main screen end to end in Robolectric against the ReplacementServer. setUp runs
 * SplashActivity until it starts the next screen and keeps that intent, so each MainActivity gets
 * what the splash passed on. main() then waits until the promotions answer has been stored. The
 * tests cover the category list and the token upload, the promotions dialog and exit, the
 * back-press countdown to the rating prompt with and without promotions, and keyword search
 * through to its results screen.
 */
package com.evvavo.kishorekumaroldsongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.AppConstants;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.SharedPrefUtils;
import com.evvavo.kishorekumaroldsongs.Views.Activities.MainActivity;
import com.evvavo.kishorekumaroldsongs.Views.Activities.SplashActivity;
import com.evvavo.kishorekumaroldsongs.Views.Activities.VideosListActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ReplacementServer server;
    private Intent mainIntent;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Idles until the splash queues its next activity; getNextStartedActivity then takes that
        // intent off the queue.
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        mainIntent = shadowOf(splash).getNextStartedActivity();
        // A static value that the screens change, so each test starts the countdown from 3.
        AppConstants.PROMOTIONS_LIMIT = 3;
    }

    private MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // Stored promotions show that the main screen's promotions request has completed.
        Host.idleUntil(() -> SharedPrefUtils.getSharedPrefValue(context, "promotionsData") != null);
        return main;
    }

    private static View row(MainActivity main, int position) {
        // Lays the list out first, because findViewHolderForAdapterPosition returns null for rows
        // not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) main.findViewById(R.id.categoriesRecyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null once the latest dialog is dismissed, so tests can check that a dialog closed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenListsCategoriesSendsTheTokenAndLoadsPromotions() throws Exception {
        MainActivity main = main();
        assertEquals("Kishore Kumar's old songs: romantic hits, sad songs, duets and more.", ((TextView) row(main, 0).findViewById(R.id.description)).getText().toString());
        // The category row's root is itself the name TextView.
        assertEquals("Romantic Songs", ((TextView) row(main, 1)).getText().toString());
        // The header plus 8 categories.
        assertEquals(9, ((RecyclerView) main.findViewById(R.id.categoriesRecyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
        Host.idleUntil(() -> !server.deviceTokens.isEmpty());
        // The token is sent with the id stored under "id", here 7, as application_id.
        assertEquals(Map.of("id", FirebaseInstanceId.getInstance().getToken(), "application_id", "7"), server.deviceTokens.get(0));
        assertTrue(SharedPrefUtils.getSharedPrefValue(context, "promotionsData").contains("Rafi Old Songs"));

        // Row 2 is the second category, whose id 2 arrives as the string "2".
        tap(row(main, 2));
        Intent videos = shadowOf(main).getNextStartedActivity();
        assertEquals(VideosListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("2", videos.getStringExtra("playlistId"));
    }

    @Test
    public void backShowsPromotionsWhoseAppsOpenTheStoreAndExitEndsTheTask() throws Exception {
        MainActivity main = main();
        main.onBackPressed();
        AlertDialog promotions = dialog();
        RecyclerView apps = promotions.findViewById(R.id.promotionsRecyclerview);
        // Two promoted apps in the dialog.
        assertEquals(2, apps.getAdapter().getItemCount());
        TextView first = (TextView) apps.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Rafi Old Songs", first.getText().toString());
        tap(first);
        // The store app link for the tapped package opens.
        assertEquals("market://details?id=com.evvavo.rafioldsongs", shadowOf(main).getNextStartedActivity().getDataString());

        tap(promotions.findViewById(R.id.exit));
        // Exit finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void countdownShowsPromotionsThenTheRatePromptAndOnlyThePromptWithoutPromotions() throws Exception {
        MainActivity main = main();
        // Opening the main screen leaves the countdown one below the 3 set in setUp.
        assertEquals(2, AppConstants.PROMOTIONS_LIMIT);
        // The first two presses show the promotions dialog, each one closed before the next press.
        for (int press = 0; press < 2; press++) {
            main.onBackPressed();
            AlertDialog promotions = dialog();
            assertTrue(promotions.findViewById(R.id.promotionsRecyclerview) != null);
            tap(promotions.findViewById(R.id.close));
            assertNull(dialog());
        }
        main.onBackPressed();
        AlertDialog rate = dialog();
        assertNull(rate.findViewById(R.id.promotionsRecyclerview));
        // Showing the rate prompt puts the countdown back at 3.
        assertEquals(3, AppConstants.PROMOTIONS_LIMIT);
        tap(rate.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.evvavo.kishorekumaroldsongs", shadowOf(main).getNextStartedActivity().getDataString());
        // Rating opens this app's store page but leaves the screen open.
        assertFalse(main.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network and no stored promotions, the first back press shows only the rate
        // prompt, and declining finishes the screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Saving null removes the key.
        SharedPrefUtils.saveSharedPrefValue(context, "promotionsData", null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        offline.onBackPressed();
        AlertDialog prompt = dialog();
        assertNull(prompt.findViewById(R.id.promotionsRecyclerview));
        tap(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(offline.isFinishing());
    }

    @Test
    public void searchRecordsTheKeywordAndOpensItsResults() throws Exception {
        MainActivity main = main();
        View header = row(main, 0);
        EditText keyword = header.findViewById(R.id.searchKeyword);
        // Whitespace only is trimmed to empty, so no activity starts.
        keyword.setText("  ");
        tap(header.findViewById(R.id.searchBtn));
        assertNull(shadowOf(main).getNextStartedActivity());

        keyword.setText("zindagi");
        tap(header.findViewById(R.id.searchBtn));
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals("zindagi", search.getStringExtra("playlistKeyword"));
        Host.idleUntil(() -> !server.searchedKeywords.isEmpty());
        // The keyword is recorded with the stored id as package_id.
        assertEquals(Map.of("keyword", "zindagi", "package_id", "7"), server.searchedKeywords.get(0));

        // Opens the results screen with the same intent that the search started.
        VideosListActivity results = Robolectric.buildActivity(VideosListActivity.class, search).setup().get();
        RecyclerView videos = results.findViewById(R.id.videosRecyclerView);
        // The adapter is set only once the search answer arrives.
        Host.idleUntil(() -> videos.getAdapter() != null);
        // The search yields one video.
        assertEquals(1, videos.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Zindagi Ka Safar", ((TextView) videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
    }
}
