/*
 * Shows a scrollable list of videos fetched from YouTube or Dailymotion, with banner, interstitial
 * and native ads mixed in. onCreate calls initViews, which reads the intent extras and then calls
 * setUpRecyclerViewItems. That method either looks up a cached config entry by playlistId or runs
 * a keyword search, and calls one of four call* methods. Each of those parses its provider's JSON
 * into VideosInfo rows, appends them to the shared videosInfoList and installs a fresh adapter.
 * Native ads load in parallel, and insertAdsInMenuItems is called both when the loader finishes
 * and when videos arrive, so ads are placed whichever side completes last.
 */
package com.evvavo.kishorekumaroldsongs.Views.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.evvavo.kishorekumaroldsongs.Models.AppVideoInfo;
import com.evvavo.kishorekumaroldsongs.Models.BaseResponse;
import com.evvavo.kishorekumaroldsongs.Models.VideosInfo;
import com.evvavo.kishorekumaroldsongs.Presenters.Adapters.VideosListAdapter;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.AppConstants;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.SharedPrefUtils;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.Utils;
import com.evvavo.kishorekumaroldsongs.Presenters.httputils.HttpService;
import com.evvavo.kishorekumaroldsongs.Presenters.interfaces.HttpResponseCallback;
import com.evvavo.kishorekumaroldsongs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosListActivity extends AppCompatActivity {

    //UI
    private TextView catDesc;
    /**
     * Hidden as soon as a request is sent, not when its response arrives.
     */
    private ProgressBar loading;
    private RecyclerView recyclerView;
    private VideosListAdapter videosListAdapter;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private AdRequest adRequest;

    //MODELS
    private VideosInfo videosInfo;
    /**
     * Holds VideosInfo rows and UnifiedNativeAd objects in one list, hence Object. It is recreated
     * in setUpRecyclerViewItems, filled by the HTTP callbacks, and has ads inserted in place.
     */
    private List<Object> videosInfoList;
    /**
     * Config parsed from the "appData" shared preference; it is only used on the non-search path.
     */
    private BaseResponse response;

    //toolbar
    private Toolbar mToolbar;

    //variables
    private String playlistId = "";
    private String playlistKeyword = "";
    /**
     * When true, the cached config is skipped entirely and playlistKeyword drives a direct search.
     */
    private boolean isKeywordSearched = false;
    /**
     * Replaced by the matched config entry's limit_count only when that entry has
     * limit_activate_status set; keyword searches always use 25.
     */
    private int listFetchingLimit = 25;           // default limit

    /**
     * Filled by the ad loader listener and cleared at the start of each loadUnifiedNativeAds call.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Released in onDestroy when set.
     */
    private com.facebook.ads.AdView fbAdview;
    private LinearLayout adContainer;
    /**
     * Stays null unless native ads are enabled, which is why the video callbacks check it before
     * inserting ads.
     */
    private AdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_list);

        initViews();
    }

    /**
     * Views are bound and extras read before setUpRecyclerViewItems runs, because that method
     * writes to catDesc, loading and recyclerView and branches on playlistId and
     * isKeywordSearched.
     */
    private void initViews() {
        catDesc = findViewById(R.id.appDesc);

        adView = findViewById(R.id.adView);
        // When IS_AD_MOB is false, no banner is loaded and mInterstitialAd stays null, so the
        // adapters receive null.
        if (AppConstants.IS_AD_MOB) {
            adView.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(this);
            // The interstitial is only created and given its unit id here; it is handed to the
            // adapter unloaded.
            mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        }

        loading = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.videosRecyclerView);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setTitle("Videos");
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // If the extra is absent, playlistId stays empty, and the loop in setUpRecyclerViewItems
        // then matches only an entry whose id string is also empty.
        if (bundle != null && bundle.containsKey("playlistId")) {
            playlistId = bundle.getString("playlistId");
            Log.d("PLAYLIST ID", playlistId);
        }

        if (bundle != null && bundle.containsKey("playlistKeyword")) {
            playlistKeyword = bundle.getString("playlistKeyword");
            Log.d("PLAYLIST KEYWORD", playlistKeyword);
            // A keyword extra takes precedence over playlistId: setUpRecyclerViewItems checks this
            // flag first.
            isKeywordSearched = true;
        } else {
            isKeywordSearched = false;
        }

        setUpRecyclerViewItems();

        // Native ads start loading after the video request has been sent; both finish
        // asynchronously in either order.
        if (SharedPrefUtils.getActivityPrefValue(VideosListActivity.this, AppConstants.NATIVE_AD)) loadUnifiedNativeAds();

    }

    /**
     * Picks the video source and starts its request; no rows are added here, only in the HTTP
     * callbacks.
     */
    private void setUpRecyclerViewItems() {

        videosInfoList = new ArrayList<>();

        if (!isKeywordSearched) {

            // This path requires the "appData" JSON to be stored already, because the loop below
            // dereferences response and its data without checks.
            response = new Gson().fromJson(SharedPrefUtils.getSharedPrefValue(VideosListActivity.this, "appData"), BaseResponse.class);

            loading.setVisibility(View.GONE);

            // Every entry is scanned, so if several entries share the id, each one triggers its
            // own request.
            for (int i = 0; i < response.getData().getVideo_apps().size(); i++) {

                AppVideoInfo appVideoInfo = response.getData().getVideo_apps().get(i);

                // playlistId is the input and the id string is the regex, so matching is
                // whole-string: playlistId "12" matches id 12, but "123" does not.
                if (playlistId.matches(String.valueOf(appVideoInfo.getId()))) {

                    catDesc.setText(appVideoInfo.getDescription());

                    if (appVideoInfo.isLimit_activate_status()) listFetchingLimit = appVideoInfo.getLimit_count();

                    // The same four-step priority applies to both providers: a non-empty keyword
                    // first, then an enabled non-empty playlist code, then a Play Store redirect,
                    // and otherwise a search with a fixed fallback keyword.
                    if (appVideoInfo.isYoutube_api_status()) {

                        if (!appVideoInfo.getKeyword().isEmpty()) {
                            callYoutubeKeywordAPI(appVideoInfo.getKeyword(), String.valueOf(listFetchingLimit), "YOUR_YOUTUBE_API_KEY");
                        } else if (appVideoInfo.isPlaylist_status() && !appVideoInfo.getPlaylist_code().isEmpty()) {
                            callYoutubePlaylistAPI(appVideoInfo.getPlaylist_code(), String.valueOf(listFetchingLimit), "YOUR_YOUTUBE_API_KEY");
                        } else if (appVideoInfo.isRedirection_status() && !appVideoInfo.getRedirection_app().isEmpty()) {
                            Utils.redirectToPlaystore(VideosListActivity.this, appVideoInfo.getRedirection_app());
                        } else {
                            callYoutubeKeywordAPI("listen quran", String.valueOf(listFetchingLimit), "YOUR_YOUTUBE_API_KEY");
                        }

                    } else {

                        if (!appVideoInfo.getKeyword().isEmpty()) {
                            callDailymotionKeywordAPI(appVideoInfo.getKeyword(), String.valueOf(listFetchingLimit));
                        } else if (appVideoInfo.isPlaylist_status() && !appVideoInfo.getPlaylist_code().isEmpty()) {
                            callDailymotionPlaylistAPI(appVideoInfo.getPlaylist_code(), String.valueOf(listFetchingLimit));
                        } else if (appVideoInfo.isRedirection_status() && !appVideoInfo.getRedirection_app().isEmpty()) {
                            Utils.redirectToPlaystore(VideosListActivity.this, appVideoInfo.getRedirection_app());
                        } else {
                            callDailymotionKeywordAPI("listen quran", String.valueOf(listFetchingLimit));
                        }

                    }
                }
            }

        } else {

            loading.setVisibility(View.GONE);
            // The provider for searches comes from the stored "isYoutubeSearch" flag, not from any
            // config entry.
            if (SharedPrefUtils.getActivityPrefValue(VideosListActivity.this, "isYoutubeSearch")) {
                callYoutubeKeywordAPI(playlistKeyword, String.valueOf(listFetchingLimit), "YOUR_YOUTUBE_API_KEY");
            } else {
                callDailymotionKeywordAPI(playlistKeyword, String.valueOf(listFetchingLimit));
            }

        }

    }

    /**
     * Parses a YouTube search response: each item in "items" gives id.videoId, snippet.title,
     * snippet.thumbnails.high.url and snippet.channelTitle. Only the JSONObject constructor can
     * throw the caught JSONException; the opt* calls return null or empty strings instead.
     */
    private void callYoutubeKeywordAPI(String keyword, String maxResults, String apiKey) {
        Log.e("API CALL", "YOUTUBE KEYWORD");
        HttpService.getYoutubeKeywordData(VideosListActivity.this,
                keyword,
                maxResults,
                apiKey,
                new HttpResponseCallback() {
                    @Override
                    public void onCompleteHttpResponse(String response, String requestUrl) {

                        try {
                            JSONObject root = new JSONObject(response);
                            JSONArray itemsList = root.optJSONArray("items");

                            for (int i = 0; i < itemsList.length(); i++) {
                                // Each row gets a fresh VideosInfo; the field only holds the
                                // latest one.
                                videosInfo = new VideosInfo();
                                JSONObject itemsJSONObject = itemsList.optJSONObject(i);

                                JSONObject idJSONObject = itemsJSONObject.optJSONObject("id");
                                videosInfo.setVideoId(idJSONObject.optString("videoId"));

                                JSONObject snippetJSONObject = itemsJSONObject.optJSONObject("snippet");
                                videosInfo.setTitle(snippetJSONObject.optString("title"));

                                JSONObject highJSONObject = snippetJSONObject.optJSONObject("thumbnails").optJSONObject("high");
                                videosInfo.setUrl(highJSONObject.optString("url"));
                                videosInfo.setChannelTitle(snippetJSONObject.optString("channelTitle"));
                                videosInfoList.add(videosInfo);
                            }

                            // A new adapter is built on every response over the same list, with
                            // true here and false in the Dailymotion callbacks.
                            videosListAdapter = new VideosListAdapter(VideosListActivity.this, videosInfoList, mInterstitialAd, true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(VideosListActivity.this, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(videosListAdapter);
                            // Ads that finished loading before the videos arrived are placed now.
                            if (adLoader != null && !adLoader.isLoading()) insertAdsInMenuItems();

                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                    }
                }
        );
    }

    /**
     * Same flow as the keyword search, but the video id comes from snippet.resourceId.videoId
     * rather than a top-level "id" object.
     */
    private void callYoutubePlaylistAPI(String playlistCode, String maxResults, String apiKey) {
        Log.e("API CALL", "YOUTUBE PLAYLIST");
        HttpService.getYoutubePlaylistData(VideosListActivity.this,
                playlistCode,
                maxResults,
                apiKey,
                new HttpResponseCallback() {
                    @Override
                    public void onCompleteHttpResponse(String response, String requestUrl) {

                        try {
                            JSONObject root = new JSONObject(response);
                            JSONArray itemsJSONArray = root.optJSONArray("items");

                            for (int i = 0; i < itemsJSONArray.length(); i++) {
                                videosInfo = new VideosInfo();
                                JSONObject itemsJSONObject = itemsJSONArray.optJSONObject(i);
                                JSONObject contentsJSONObject = itemsJSONObject.optJSONObject("snippet");

                                videosInfo.setTitle(contentsJSONObject.optString("title"));

                                JSONObject highJSONObject = contentsJSONObject.optJSONObject("thumbnails").optJSONObject("high");
                                videosInfo.setUrl(highJSONObject.optString("url"));

                                videosInfo.setChannelTitle(contentsJSONObject.optString("channelTitle"));

                                JSONObject resourceIdJSONObject = contentsJSONObject.optJSONObject("resourceId");
                                videosInfo.setVideoId(resourceIdJSONObject.optString("videoId"));

                                videosInfoList.add(videosInfo);
                            }
                            videosListAdapter = new VideosListAdapter(VideosListActivity.this, videosInfoList, mInterstitialAd, true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(VideosListActivity.this, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(videosListAdapter);
                            // Ads that finished loading before the videos arrived are placed now.
                            if (adLoader != null && !adLoader.isLoading()) insertAdsInMenuItems();

                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }


                    }
                }
        );
    }

    /**
     * Parses a Dailymotion response: each element of "list" supplies flat id, title, channel and
     * thumbnail_url fields, and the adapter gets false.
     */
    private void callDailymotionKeywordAPI(String keyword, String limit) {
        Log.e("API CALL", "DAILYMOTION KEYWORD");
        HttpService.getDailymotionKeywordData(VideosListActivity.this,
                keyword,
                limit,
                new HttpResponseCallback() {
                    @Override
                    public void onCompleteHttpResponse(String response, String requestUrl) {

                        try {
                            JSONObject root = new JSONObject(response);
                            JSONArray listJSONArray = root.optJSONArray("list");

                            for (int i = 0; i < listJSONArray.length(); i++) {
                                videosInfo = new VideosInfo();

                                JSONObject listJSONObject = listJSONArray.optJSONObject(i);

                                videosInfo.setVideoId(listJSONObject.optString("id"));
                                videosInfo.setTitle(listJSONObject.optString("title"));
                                videosInfo.setChannelTitle(listJSONObject.optString("channel"));
                                videosInfo.setUrl(listJSONObject.optString("thumbnail_url"));

                                videosInfoList.add(videosInfo);
                            }

                            videosListAdapter = new VideosListAdapter(VideosListActivity.this, videosInfoList, mInterstitialAd, false);
                            recyclerView.setLayoutManager(new LinearLayoutManager(VideosListActivity.this, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(videosListAdapter);
                            // Ads that finished loading before the videos arrived are placed now.
                            if (adLoader != null && !adLoader.isLoading()) insertAdsInMenuItems();

                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                    }
                }
        );
    }

    /**
     * Parses exactly like callDailymotionKeywordAPI; only the HttpService request differs.
     */
    private void callDailymotionPlaylistAPI(String playlistCode, String limit) {
        Log.e("API CALL", "DAILYMOTION PLAYLIST");
        HttpService.getDailymotionPlaylistData(VideosListActivity.this,
                playlistCode,
                limit,
                new HttpResponseCallback() {
                    @Override
                    public void onCompleteHttpResponse(String response, String requestUrl) {

                        try {
                            JSONObject root = new JSONObject(response);
                            JSONArray listJSONArray = root.optJSONArray("list");

                            for (int i = 0; i < listJSONArray.length(); i++) {
                                videosInfo = new VideosInfo();

                                JSONObject listJSONObject = listJSONArray.optJSONObject(i);

                                videosInfo.setVideoId(listJSONObject.optString("id"));
                                videosInfo.setTitle(listJSONObject.optString("title"));
                                videosInfo.setChannelTitle(listJSONObject.optString("channel"));
                                videosInfo.setUrl(listJSONObject.optString("thumbnail_url"));

                                videosInfoList.add(videosInfo);
                            }

                            videosListAdapter = new VideosListAdapter(VideosListActivity.this, videosInfoList, mInterstitialAd, false);
                            recyclerView.setLayoutManager(new LinearLayoutManager(VideosListActivity.this, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(videosListAdapter);
                            // Ads that finished loading before the videos arrived are placed now.
                            if (adLoader != null && !adLoader.isLoading()) insertAdsInMenuItems();

                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                    }
                }
        );
    }

    /**
     * Only delegates; toolbar navigation routes here as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The Facebook ad view is destroyed before super.onDestroy so it is released while the
        // activity still exists.
        if (fbAdview != null) {
            fbAdview.destroy();
        }
        super.onDestroy();
    }

    /**
     * Requests up to five ads. Every success and every failure checks isLoading, so
     * insertAdsInMenuItems runs once the loader has finished, whether the last request succeeded
     * or failed. If videos have not arrived yet, nothing is placed and the video callback inserts
     * later.
     */
    public void loadUnifiedNativeAds() {
        // Clearing prevents ads from an earlier load being inserted again.
        mNativeAds.clear();
        adLoader = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID").forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        mNativeAds.add(ad);
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to "
                                + "load another.");
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * Places ads into videosInfoList at fixed spacing and refreshes the adapter. The spacing comes
     * from the NATIVE_AD_LIMIT preference, or 5 when it is unset, and must parse as an integer.
     */
    private void insertAdsInMenuItems() {
        // With no loaded ads, for example when every request failed, the list is left untouched.
        if (mNativeAds.size() <= 0) {
            return;
        }

        int offset = 5;
        if(SharedPrefUtils.getSharedPrefValue(VideosListActivity.this, AppConstants.NATIVE_AD_LIMIT) != null)
            offset = Integer.parseInt(SharedPrefUtils.getSharedPrefValue(VideosListActivity.this, AppConstants.NATIVE_AD_LIMIT));


        // Place one native ad after every "offset" videos
        int index = offset;
        // index grows by offset + 1 so each gap skips the ad just inserted. With offset 5, 12
        // videos and 2 ads, an ad goes to index 5, the list grows to 13, and the next ad goes to
        // index 11, giving 5 videos, an ad, 5 videos, an ad and 2 videos. An ad is placed only
        // while the list is longer than index; the remaining ads are not shown.
        for (UnifiedNativeAd ad : mNativeAds) {
            if (videosInfoList.size() > index) {
                videosInfoList.add(index, ad);
                index = index + offset + 1;
            }
        }

        // The adapter is still null when ads finish before any video response; that callback then
        // builds the adapter and inserts the ads itself.
        if (videosListAdapter != null) {
            videosListAdapter.notifyDataSetChanged();
        }

    }
}
