package com.evvavo.kishorekumaroldsongs.Presenters.AppUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evvavo.kishorekumaroldsongs.Presenters.httputils.HttpService;
import com.evvavo.kishorekumaroldsongs.Presenters.interfaces.ApiInterface;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Small helpers shared by the screens: logging, toasts, the network check, the Retrofit client,
 * store redirects and screen changes.
 */
public class Utils {

    /**
     * Built once on first use and then shared. The synchronized getter keeps two threads from
     * building two clients.
     */
    private static ApiInterface apiInterface;

    public static void printLog(String tag, String message) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Retrofit client for the backend; the interface's absolute paths resolve against BASE_LINK's
     * host.
     */
    public static synchronized ApiInterface getAPIClient() {
        if (apiInterface == null) {
            apiInterface = new Retrofit.Builder()
                    .baseUrl(HttpService.BASE_LINK)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }

    /**
     * Opens the package's page in the store app, or on the store's web site when no store app is
     * there.
     */
    public static void redirectToPlaystore(Context context, String packageName) {
        try {
            // Opening market: needs a store app. Without one, startActivity throws
            // ActivityNotFoundException, and the web address opens instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * extras may be null. The current screen finishes only after the new one has been started.
     */
    public static void startPreviousActivity(Activity activity, Class<?> activityClass, Bundle extras, boolean finish) {
        Intent intent = new Intent(activity, activityClass);
        if (extras != null) intent.putExtras(extras);
        activity.startActivity(intent);
        if (finish) activity.finish();
    }
}
