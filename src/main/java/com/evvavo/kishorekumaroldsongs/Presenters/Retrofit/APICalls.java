/*
 * Wraps the backend and YouTube endpoints of the Retrofit client from Utils.getAPIClient() as
 * static calls that each enqueue asynchronously and report through a RetrofitResponseCallback. A
 * backend response counts as a success only with HTTP 200 and a body whose isStatus() is true. On
 * success, getAppData and getPromotionsData store the body as JSON in shared preferences before
 * notifying the caller. A false status returns silently without a callback, while other codes and
 * transport failures show a toast, so callers hear only about successes. Each call's Context is
 * captured by its callback until the response arrives.
 */
package com.evvavo.kishorekumaroldsongs.Presenters.Retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.evvavo.kishorekumaroldsongs.Models.BaseResponse;
import com.evvavo.kishorekumaroldsongs.Models.PromotionsResponse;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.SharedPrefUtils;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.Utils;
import com.evvavo.kishorekumaroldsongs.Presenters.interfaces.RetrofitResponseCallback;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields and every method is static, so calls are independent and may complete in any
 * order.
 */
public class APICalls {

    public static void getAppData(final Context context, final RetrofitResponseCallback responseCallback) {

        Call<BaseResponse> call = Utils.getAPIClient().getAppData();
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null) {
                    // Only 200 counts as success. A 201 or 204, for example, goes to the toast
                    // branch even though Retrofit treats it as successful.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // A false status in the body ends the call silently: no toast and no
                        // callback, so a caller waiting on the callback hears nothing.
                        if (!response.body().isStatus()) {
                            Utils.printLog("STATUS", String.valueOf(response.body().isStatus()));
                            return;
                        }
                        Utils.printLog("STATUS", String.valueOf(response.body().isStatus()));
                        // The JSON copy is written before the callback runs, so a callback that
                        // reads "appData" sees this response.
                        SharedPrefUtils.saveSharedPrefValue(context, "appData", new Gson().toJson(response.body()));

                        // BaseResponse results arrive through onCompleteRetrofitResponse, while
                        // promotions use onCompletePromotionRetrofitResponse.
                        responseCallback.onCompleteRetrofitResponse(response);
                    } else {
                        Utils.printLog("GET APP DATA", "RESPONSE IS " + String.valueOf(response.code()));
                        Utils.showToast("Something went wrong. Try again later.", context);
                    }
                } else {
                    Utils.printLog("SERVER RESPONSE CODE", String.valueOf(response.code()));
                    Utils.showToast("Sorry Server is down. Try again later.", context);
                }
            }

            // onFailure covers transport errors and bodies the converter cannot parse. Only the
            // toast reports them, and the caller's callback is not invoked.
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Utils.printLog("GET APP DATA", "FAILED TO LOAD:   " + t.getMessage());
                Utils.showToast("Failed to load App Data. Try again later.", context);
            }
        });

    }

    /**
     * Follows the same flow as getAppData for PromotionsResponse. The JSON goes under
     * "promotionsData", and the promotion-specific callback method is used.
     */
    public static void getPromotionsData(final Context context, String applicationId, final RetrofitResponseCallback responseCallback) {

        Call<PromotionsResponse> call = Utils.getAPIClient().getPromotionsData(applicationId);
        call.enqueue(new Callback<PromotionsResponse>() {
            @Override
            public void onResponse(Call<PromotionsResponse> call, Response<PromotionsResponse> response) {
                if (response != null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        if (!response.body().isStatus()) {
                            Utils.printLog("STATUS", String.valueOf(response.body().isStatus()));
                            return;
                        }
                        Utils.printLog("STATUS", String.valueOf(response.body().isStatus()));
                        // This is saved before the callback, as in getAppData, so the callback can
                        // read the fresh copy.
                        SharedPrefUtils.saveSharedPrefValue(context, "promotionsData", new Gson().toJson(response.body()));

                        responseCallback.onCompletePromotionRetrofitResponse(response);
                    } else {
                        Utils.printLog("GET APP DATA", "RESPONSE IS " + String.valueOf(response.code()));
                        Utils.showToast("Something went wrong. Try again later.", context);
                    }
                } else {
                    Utils.printLog("SERVER RESPONSE CODE", String.valueOf(response.code()));
                    Utils.showToast("Sorry Server is down. Try again later.", context);
                }
            }

            @Override
            public void onFailure(Call<PromotionsResponse> call, Throwable t) {
                Utils.printLog("GET APP DATA", "FAILED TO LOAD:   " + t.getMessage());
                Utils.showToast("Failed to load Promotions. Try again later.", context);
            }
        });

    }

    /**
     * Unlike the other calls, the callback passed in is never invoked. The token and application
     * id are only sent, and the result is only logged or toasted.
     */
    public static void sendFCMToken(final Context context, String token, String applicationId, final RetrofitResponseCallback responseCallback) {

        Call<BaseResponse> call = Utils.getAPIClient().sendFCMToken(token, applicationId);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        if (!response.body().isStatus()) {
                            Utils.printLog("STATUS", String.valueOf(response.body().isStatus()));
                            return;
                        }
                        Utils.printLog("STATUS", String.valueOf(response.body().isStatus()));
                    } else {
                        Utils.printLog("GET APP DATA", "RESPONSE IS " + String.valueOf(response.code()));
                        Utils.showToast("Something went wrong. Try again later.", context);
                    }
                } else {
                    Utils.printLog("SERVER RESPONSE CODE", String.valueOf(response.code()));
                    Utils.showToast("Sorry Server is down. Try again later.", context);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Utils.printLog("GET APP DATA", "FAILED TO LOAD:   " + t.getMessage());
                Utils.showToast("Failed to send FCM Token. Try again later.", context);
            }
        });

    }

    public static void getYoutubePlaylistData(final Context context, String playlistId, String maxResults, String apiKey, final RetrofitResponseCallback responseCallback) {
        /** "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId=" + playlistId + "&maxResults=" + maxResults + "&key=" + apiKey + "&alt=json*/

        Call<BaseResponse> call = Utils.getAPIClient().getYoutubePlaylistData("snippet", playlistId, maxResults, apiKey, "json");
        // There is no isStatus() check and nothing is cached. Any HTTP 200 goes straight to
        // onCompleteRetrofitResponse with the body parsed as BaseResponse.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        responseCallback.onCompleteRetrofitResponse(response);
                    } else {
                        Utils.printLog("GET APP DATA", "RESPONSE IS " + String.valueOf(response.code()));
                        Utils.showToast("Something went wrong. Try again later.", context);
                    }
                } else {
                    Utils.printLog("SERVER RESPONSE CODE", String.valueOf(response.code()));
                    Utils.showToast("Sorry Server is down. Try again later.", context);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Utils.printLog("GET YOUTUBE P DATA", "FAILED TO LOAD:   " + t.getMessage());
                Utils.showToast("Failed to load videos. Try again later.", context);
            }
        });

    }
}
