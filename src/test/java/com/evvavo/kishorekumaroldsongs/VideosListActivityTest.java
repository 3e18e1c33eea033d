/*
 * Robolectric tests for the video list screen opened with a "playlistId" extra. They check which
 * rows a category shows and which source it reads: a YouTube or Dailymotion request, or a store
 * link. They also check how rows open the two players, how native ads are requested and spliced
 * into the rows, and the URLs the Retrofit interface builds. setUp first runs the splash against
 * the server from Host, so the preferences hold the configuration the list screen reads.
 */
package com.evvavo.kishorekumaroldsongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.dailymotion.android.player.sdk.PlayerWebView;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.AppConstants;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.SharedPrefUtils;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.Utils;
import com.evvavo.kishorekumaroldsongs.Presenters.interfaces.ApiInterface;
import com.evvavo.kishorekumaroldsongs.Views.Activities.DailymotionPlayerActivity;
import com.evvavo.kishorekumaroldsongs.Views.Activities.SplashActivity;
import com.evvavo.kishorekumaroldsongs.Views.Activities.VideosListActivity;
import com.evvavo.kishorekumaroldsongs.Views.Activities.YoutubePlayerActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideosListActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.server();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Takes the splash's MainActivity intent off the started-activity queue so later
        // getNextStartedActivity calls see only intents from the screens under test.
        shadowOf(splash).getNextStartedActivity();
    }

    private static VideosListActivity open(String playlistId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosListActivity.class).putExtra("playlistId", playlistId);
        // setup() takes the activity through create, start and resume, so its load has begun when
        // this returns.
        return Robolectric.buildActivity(VideosListActivity.class, intent).setup().get();
    }

    private static RecyclerView list(VideosListActivity videos) throws Exception {
        RecyclerView list = videos.findViewById(R.id.videosRecyclerView);
        // The adapter appears only once the data has arrived; the extra idle lets the RecyclerView
        // lay out rows so view holders exist for the asked positions.
        Host.idleUntil(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static Intent tapRow(VideosListActivity videos, int position) throws Exception {
        list(videos).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The intent the row's click started, or null when it started none.
        return shadowOf(videos).getNextStartedActivity();
    }

    private static String lastRequest() {
        List<ShadowLog.LogItem> requests = ShadowLog.getLogsForTag("REQUEST URL");
        // An empty string when nothing was logged turns a missing request into a plain assertion
        // failure in the contains check.
        return requests.isEmpty() ? "" : requests.get(requests.size() - 1).msg;
    }

    @Test
    public void categoryListsItsVideosUnderTheVideosToolbar() throws Exception {
        VideosListActivity videos = open("1");
        RecyclerView list = list(videos);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pal Pal Dil Ke Paas (romantic)", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Golden Era Music", ((TextView) first.findViewById(R.id.channelTitle)).getText().toString());
        NetworkImageView thumbnail = first.findViewById(R.id.thumbnail);
        // NetworkImageView loads the thumbnail asynchronously, so its drawable is polled for.
        Host.idleUntil(() -> thumbnail.getDrawable() != null);
        assertEquals("Romantic songs on YouTube", ((TextView) videos.findViewById(R.id.appDesc)).getText().toString());

        Toolbar toolbar = videos.findViewById(R.id.toolbar);
        assertEquals("Videos", toolbar.getTitle().toString());
        // The toolbar's navigation button is an ImageButton child; clicking it must finish the
        // activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(videos.isFinishing());
    }

    @Test
    public void aFailedFetchSaysTryAgain() throws Exception {
        // With an empty "youtube" array added to the server data, category 2's load ends in the
        // "Try again" toast, and the test passes once that toast is seen.
        Host.server().data.add("youtube", new JsonArray());
        open("2");
        Host.idleUntil(() -> "Try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void retrofitVideoCallsSendEveryArgument() {
        // The calls are built but never executed; request().url() shows where each argument lands
        // in the path or query string, in parameter order.
        ApiInterface api = Utils.getAPIClient();
        assertEquals("https://api.dailymotion.com/videos/?search=duet&page=1&limit=5&fields=id",
                api.getDailymotionKeywordData("duet", "1", "5", "id").request().url().toString());
        assertEquals("https://www.googleapis.com/youtube/v3/search?part=snippet&q=sad&type=video&maxResults=5&key=K&alt=json",
                api.getYoutubeKeywordData("snippet", "sad", "video", "5", "K", "json").request().url().toString());
        assertEquals("https://api.dailymotion.com/playlist/x6movies/videos?limit=5&fields=id",
                api.getDailymotionPlaylistData("x6movies", "5", "id").request().url().toString());
        assertEquals("https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=PLsadsongs&maxResults=5&key=K&alt=json",
                api.getYoutubePlaylistData("snippet", "PLsadsongs", "5", "K", "json").request().url().toString());
    }

    @Test
    public void nativeAdsAreAskedForAndTheFailedLoadLeavesTheList() throws Exception {
        // The native ad flag was stored by the splash in setUp. For category 6 the ad load fails,
        // as the first "MainActivity" log shows, and the list keeps its two rows.
        assertTrue(SharedPrefUtils.getActivityPrefValue(context, AppConstants.NATIVE_AD));
        RecyclerView list = list(open("6"));
        assertTrue(ShadowLog.getLogsForTag("MainActivity").get(0).msg.startsWith("The previous native ad failed to load."));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void rowsOpenTheirPlayers() throws Exception {
        // Category 1's first row opens YoutubePlayerActivity with its video id, and the player's
        // third "YouTubePlayer" log reports playback of that id.
        Intent youtube = tapRow(open("1"), 0);
        assertEquals(YoutubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("yt-romant01", youtube.getStringExtra("videoId"));
        Robolectric.buildActivity(YoutubePlayerActivity.class, youtube).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("playing yt-romant01", ShadowLog.getLogsForTag("YouTubePlayer").get(2).msg);

        // Reusing the intent with an invalid id makes the player show its loading error toast.
        youtube.putExtra("videoId", "not-a-video-id");
        Robolectric.buildActivity(YoutubePlayerActivity.class, youtube).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error on video loading.", ShadowToast.getTextOfLatestToast());

        // Category 6 rows open DailymotionPlayerActivity: it loads the video's URL at quality 240,
        // is paused once the looper idles, and passes the activity's pause and resume on to the
        // PlayerWebView.
        Intent dailymotion = tapRow(open("6"), 0);
        assertEquals(DailymotionPlayerActivity.class.getName(), dailymotion.getComponent().getClassName());
        ActivityController<DailymotionPlayerActivity> player = Robolectric.buildActivity(DailymotionPlayerActivity.class, dailymotion).setup();
        PlayerWebView view = player.get().findViewById(R.id.dm_player_web_view);
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/x7duet02"));
        assertEquals("240", view.getQuality());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getVideoPaused());
        player.pause();
        assertTrue(shadowOf(view).wasOnPauseCalled());
        player.resume();
        assertTrue(shadowOf(view).wasOnResumeCalled());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sourceFollowsTheCategoryFlagsInOrderAndAdsGoEveryLimitRows() throws Exception {
        // A category either starts an intent whose data is a store link, or logs its request under
        // "REQUEST URL", and that text must contain the fragment; e.g. category 5 searches "duet"
        // with page 1 and limit 25.
        Map<String, String> expected = Map.of(
                "2", "youtube/v3/playlistItems?part=snippet&playlistId=PLsadsongs&maxResults=25&",
                "3", "market://details?id=com.evvavo.ghazals",
                "4", "youtube/v3/search?part=snippet&q=listen%20quran&type=video&maxResults=25&",
                "5", "dailymotion/videos/?search=duet&page=1&limit=25&",
                "6", "dailymotion/playlist/x6movies/videos?limit=2&",
                "8", "market://details?id=com.evvavo.bhajans",
                "9", "dailymotion/videos/?search=listen%20quran&page=1&limit=25&");
        for (Map.Entry<String, String> category : expected.entrySet()) {
            // Cleared per category so lastRequest sees only this screen's request; Map.of gives no
            // fixed order, and no case depends on one.
            ShadowLog.clear();
            VideosListActivity videos = open(category.getKey());
            Intent store = shadowOf(videos).getNextStartedActivity();
            // No started intent means the category loads in the list, so its request URL is
            // checked instead.
            String source = store != null ? store.getDataString() : lastRequest();
            assertTrue(category.getKey() + ": " + source, source.contains(category.getValue()));
        }

        VideosListActivity videos = open("2");
        RecyclerView list = list(videos);
        // Sets the ad limit to 1 before the insertion below, which is what the positions asserted
        // at the end are based on.
        SharedPrefUtils.saveSharedPrefValue(context, AppConstants.NATIVE_AD_LIMIT, "1");
        // The private ad list and row list are reached by reflection, so the insertion is tested
        // without real ad loads.
        Field nativeAds = VideosListActivity.class.getDeclaredField("mNativeAds");
        Field items = VideosListActivity.class.getDeclaredField("videosInfoList");
        nativeAds.setAccessible(true);
        items.setAccessible(true);
        UnifiedNativeAd[] ads = new UnifiedNativeAd[3];
        for (int i = 0; i < ads.length; i++) {
            String headline = "Ad " + i;
            // Each fake ad answers only getHeadline with its own text, which is what the ad row
            // displays.
            ads[i] = new UnifiedNativeAd() {
                @Override
                public String getHeadline() {
                    return headline;
                }
            };
            ((List<UnifiedNativeAd>) nativeAds.get(videos)).add(ads[i]);
        }
        Method insert = VideosListActivity.class.getDeclaredMethod("insertAdsInMenuItems");
        insert.setAccessible(true);
        insert.invoke(videos);
        List<Object> rows = (List<Object>) items.get(videos);
        // Five rows are expected after the insertion, with ads[0] at position 1 and ads[1] at
        // position 3.
        assertEquals(5, rows.size());
        assertSame(ads[0], rows.get(1));
        assertSame(ads[1], rows.get(3));
        // Idling lets the RecyclerView rebind, so position 1 holds the ad row, whose item view is
        // a TextView showing the headline.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ad 0", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
    }
}
