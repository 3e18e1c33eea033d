/*
 * Declares the Retrofit endpoints the app calls: its own backend for configuration, promotions and
 * device registration, and the public Dailymotion and YouTube Data APIs for keyword and playlist
 * video lists. Each method returns an unexecuted Call, which the caller must enqueue or execute.
 * All but the promotions call parse into BaseResponse, so that one model is the target for
 * backend, Dailymotion and YouTube payloads alike.
 */
package com.evvavo.kishorekumaroldsongs.Presenters.interfaces;

import com.evvavo.kishorekumaroldsongs.Models.BaseResponse;
import com.evvavo.kishorekumaroldsongs.Models.PromotionsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * The package name is fixed in the query string, so this call takes no arguments. The leading
     * slash makes Retrofit resolve the path against the host of the base URL and drop any path the
     * base URL carries.
     */
    @GET("/apis/packages?package=com.evvavo.kishorekumaroldsongs")
    Call<BaseResponse> getAppData();

    /**
     * Adds the argument as the package query parameter and resolves against the base URL host, as
     * getAppData does.
     */
    @GET("/apis/promotions")
    Call<PromotionsResponse> getPromotionsData(@Query("package") String applicationId);

    /**
     * Every argument is sent as a query parameter.
     */
    @GET("https://api.dailymotion.com/videos/")
    Call<BaseResponse> getDailymotionKeywordData(@Query("search") String search,
                                                 @Query("page") String page,
                                                 @Query("limit") String limit,
                                                 @Query("fields") String fields);

    /**
     * A full URL here overrides the base URL, so the call goes straight to the YouTube Data API.
     * Every argument, the API key and numeric values included, is passed as a string and goes out
     * as a query parameter.
     */
    @GET("https://www.googleapis.com/youtube/v3/search")
    Call<BaseResponse> getYoutubeKeywordData(@Query("part") String part,
                                                     @Query("q") String q,
                                                     @Query("type") String type,
                                                     @Query("maxResults") String maxResults,
                                                     @Query("key") String key,
                                                     @Query("alt") String alt);

    /**
     * The playlist code fills the {code} segment; limit and fields are sent as query parameters.
     */
    @GET("https://api.dailymotion.com/playlist/{code}/videos")
    Call<BaseResponse> getDailymotionPlaylistData(@Path("code") String code,
                                                  @Query("limit") String limit,
                                                  @Query("fields") String fields);

    /**
     * Lists the items of one YouTube playlist, with the same absolute URL and string query
     * handling as the keyword search.
     */
    @GET("https://www.googleapis.com/youtube/v3/playlistItems")
    Call<BaseResponse> getYoutubePlaylistData(@Query("part") String part,
                                              @Query("playlistId") String playlistId,
                                              @Query("maxResults") String maxResults,
                                              @Query("key") String key,
                                              @Query("alt") String alt);

    /**
     * Registers a device token with the backend through a GET request; both values travel in the
     * query string.
     */
    @GET("/apis/notifications/save_device_id")
    Call<BaseResponse> sendFCMToken(@Query("id") String id,
                                          @Query("application_id") String applicationId);

}
