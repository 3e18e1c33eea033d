package com.evvavo.kishorekumaroldsongs.Presenters.httputils;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvavo.kishorekumaroldsongs.Presenters.AppUtils.Utils;
import com.evvavo.kishorekumaroldsongs.Presenters.interfaces.HttpResponseCallback;
import com.evvavo.kishorekumaroldsongs.R;

class HttpUtils {
    /**
     * mContext is set only when an HttpUtils or HttpService is constructed. Static calls made
     * before that have a null context.
     */
    private static Context mContext;

    /*
    This is HttpUtils class which makes the actual API calls using the URL sent
    from other classes like HttpService etc.
     */
    private static Utils utils;

    HttpUtils(Context context) {
        mContext = context;
        utils = new Utils();
    }

    /**
     * Runs a GET on the shared Volley queue and passes the body with its URL to the listener.
     * Errors log the status code and show the try-again toast; the listener is not called.
     */
    static void httpGet(final String requestUrl, Context context, final HttpResponseCallback mServicesListener) {
        Utils.printLog("REQUEST URL", requestUrl);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                requestUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("API RESPONSE", response);
                if (response == null) {
                    // This uses the static mContext, not the context parameter, and needs an
                    // instance to have been built first.
                    Utils.showToast(mContext.getResources().getString(R.string.try_again), mContext);
                } else
                    mServicesListener.onCompleteHttpResponse(response, requestUrl);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Timeouts and connection failures carry no networkResponse, so nothing is logged
                // for them.
                if (error.networkResponse != null) {
                    Log.e("STATUS CODE", String.valueOf(error.networkResponse.statusCode));
                }
                Utils.showToast(context.getResources().getString(R.string.try_again), context);
            }
        });

        // This custom policy is replaced straight away by the next call. Only the last
        // setRetryPolicy takes effect.
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                error.printStackTrace();
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        });
        // 10 s timeout with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // ControllerApp.getInstance() is null before Application.onCreate, so a request made that
        // early throws here.
        ControllerApp.getInstance().addToRequestQueue(strReq, requestUrl);
    }
}
