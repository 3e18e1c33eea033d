/*
 * Builds request URLs for the backend, YouTube Data and Dailymotion endpoints and hands each one
 * to the inherited HttpUtils.httpGet. httpGet runs a GET on the shared Volley queue and passes the
 * body, together with its URL, to the HttpResponseCallback. Each method is static and only
 * concatenates strings, so query values go into the URL exactly as given, except keywords, which
 * pass through Uri.encode. Because the URL comes back with the response, one callback can serve
 * several of these requests and tell them apart by URL.
 */
package com.evvavo.kishorekumaroldsongs.Presenters.httputils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.SharedPrefUtils;
import com.evvavo.kishorekumaroldsongs.Presenters.interfaces.HttpResponseCallback;

public class HttpService extends HttpUtils {
    /*
    This is HttpService class which makes the URL for HttpUtils calls and sends to that

     */

    // Each base address can be pointed elsewhere with a Java system property; a device keeps these.
    public static final String BASE_LINK = System.getProperty("songsapp.backend", "https://api.songsapp.example/apis/");
    /**
     * As with BASE_LINK, an override must end with "/", because the methods append segments such
     * as "playlistItems" or "playlist/" directly.
     */
    public static final String YOUTUBE_LINK = System.getProperty("songsapp.youtube", "https://www.googleapis.com/youtube/v3/");
    public static final String DAILYMOTION_LINK = System.getProperty("songsapp.dailymotion", "https://api.dailymotion.com/");
    private SharedPrefUtils sharedPrefUtils;

    /**
     * The constructor hands the context to HttpUtils, which keeps it in a static field used for
     * the toast when a successful response body is null. The static methods below work without any
     * instance.
     */
    public HttpService(Context context)
    {
        super(context);
    }

    public static void getPackageNameResult(Context context, String packageName, HttpResponseCallback httpResponseCallback)
    {
        Log.e("GET PACKAGE NAME API","CALLED");
        // Example: packageName "com.example.app" gives BASE_LINK +
        // "packages?package=com.example.app". The value is not encoded, so a name containing '&'
        // or spaces would change the query.
        String urlLink = BASE_LINK+"packages";
        urlLink = urlLink+"?"+"package="+packageName;
        httpGet(urlLink, context ,httpResponseCallback);
    }

    public static void getPromotions(Context context, String packageName, HttpResponseCallback httpResponseCallback)
    {
        Log.e("GET PROMOTIONS API","CALLED");
        String urlLink = BASE_LINK+"promotions";
        urlLink = urlLink+"?"+"package="+packageName;
        httpGet(urlLink, context ,httpResponseCallback);
    }

    public static void getMainSlider(Context context, String applicationId, HttpResponseCallback httpResponseCallback)
    {
        Log.e("GET MAIN SLIDER API","CALLED");
        String urlLink = BASE_LINK+"sliders";
        urlLink = urlLink+"?"+"id="+applicationId;
        httpGet(urlLink, context, httpResponseCallback);
    }

    public static void getMainData(Context context, String applicationCategoryId, HttpResponseCallback httpResponseCallback)
    {
        Log.e("GET MAIN DATA API","CALLED");
        // Example: applicationCategoryId "7" gives BASE_LINK +
        // "app_package_categories/app_category_videos?package_id=7".
        String urlLink = BASE_LINK+"app_package_categories"+"/"+"app_category_videos";
        urlLink = urlLink+"?"+"package_id="+applicationCategoryId;
        httpGet(urlLink, context, httpResponseCallback);
    }

    public static void getSubCategoryData(Context context, String applicationVideoId, HttpResponseCallback httpResponseCallback)
    {
        Log.e("GET SUB CAT DATA API","CALLED");
        String urlLink = BASE_LINK+"app_videos";
        urlLink = urlLink+"?"+"id="+applicationVideoId;
        httpGet(urlLink, context, httpResponseCallback);
    }

    public static void getVideosData(Context context, String applicationVideoId, HttpResponseCallback httpResponseCallback)
    {
        Log.e("GET VIDEO DATA API","CALLED");
        // The video id goes into the path rather than the query. Id "42" gives BASE_LINK +
        // "app_videos/42", whereas getSubCategoryData sends its id as "app_videos?id=42".
        String urlLink = BASE_LINK+"app_videos"+"/"+applicationVideoId;
        httpGet(urlLink, context, httpResponseCallback);
    }

    public static void getYoutubePlaylistData(Context context, String playlistId, String resultsLimit, String apiKey, HttpResponseCallback httpResponseCallback)
    {
        Log.e("GET PLAYLIST API","CALLED");

        // The results limit and the API key are inserted unencoded, and alt=json asks for a JSON
        // body.
        String urlLink = YOUTUBE_LINK+"playlistItems?part=snippet&playlistId="+playlistId+"&maxResults="+resultsLimit+"&key="+apiKey+"&alt=json";
        httpGet(urlLink, context, httpResponseCallback);
    }

    public static void getYoutubeKeywordData(Context context, String keyword, String resultsLimit, String apiKey, HttpResponseCallback httpResponseCallback)
    {
        Log.e("GET KEYWORD API","CALLED");

        // The keyword is escaped, spaces as %20.
        String urlLink = YOUTUBE_LINK+"search?part=snippet&q="+Uri.encode(keyword)+"&type=video&maxResults="+resultsLimit+"&key="+apiKey+"&alt=json";
        httpGet(urlLink, context, httpResponseCallback);
    }


    public static void getDailymotionPlaylistData(Context context, String playlistId, String resultsLimit, HttpResponseCallback httpResponseCallback)
    {
        Log.e("GET PLAYLIST API","CALLED");

        // The fields list limits each returned video to id, title, channel and thumbnail_url.
        String urlLink = DAILYMOTION_LINK+"playlist/"+playlistId+"/videos?limit="+resultsLimit+"&fields=id,title,channel,thumbnail_url";
        httpGet(urlLink, context, httpResponseCallback);
    }


    public static void getDailymotionKeywordData(Context context, String keyword, String resultsLimit, HttpResponseCallback httpResponseCallback)
    {
        Log.e("GET KEYWORD API","CALLED");

        // Example: keyword "old hits" with limit "20" gives DAILYMOTION_LINK +
        // "videos/?search=old%20hits&page=1&limit=20&fields=thumbnail_url,id,title,channel". Only
        // the first page is ever requested.
        String urlLink = DAILYMOTION_LINK+"videos/?search="+Uri.encode(keyword)+"&page=1&limit="+resultsLimit+"&fields=thumbnail_url,id,title,channel";
        httpGet(urlLink, context, httpResponseCallback);
    }

    /**
     * The parameter order is applicationId then fcmToken, the reverse of APICalls.sendFCMToken.
     * The token travels in "id" and the application id in "application_id", both unencoded and
     * sent with GET.
     */
    public static void sendFCMToken(Context context, String applicationId, String fcmToken, HttpResponseCallback httpResponseCallback)
    {
        Log.e("SEND FCM TOKEN API","CALLED");

        String urlLink = BASE_LINK+"notifications"+"/"+"save_device_id";
        urlLink = urlLink+"?"+"id="+fcmToken+"&application_id="+applicationId;
        httpGet(urlLink, context, httpResponseCallback);
    }

    public static void saveSearchKeyword(Context context, String keyword, String packageId, HttpResponseCallback httpResponseCallback)
    {
        Log.e("SAVE SEARCH KEYWORD API","CALLED");

        String urlLink = BASE_LINK+"packages"+"/"+"searched_keyword";
        // The keyword is escaped, as in the keyword searches above.
        urlLink = urlLink+"?"+"keyword="+Uri.encode(keyword)+"&package_id="+packageId;
        httpGet(urlLink, context, httpResponseCallback);
    }
}
