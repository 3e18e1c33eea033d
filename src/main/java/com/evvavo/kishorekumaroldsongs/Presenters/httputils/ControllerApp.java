package com.evvavo.kishorekumaroldsongs.Presenters.httputils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;

/**
 * This helper class initialize the Volley's RequestQueue.
 * We do this in a custom Application class
 * so that the RequestQueque is always up and ready for
 * handling web requests in our app
 */
public class ControllerApp extends MultiDexApplication {

    /**
     * Default Volley tag, used when the caller passes an empty tag.
     */
    public static final String TAG = "ControllerApp";
    /**
     * Global request queue for Volley
     */
    private RequestQueue mRequestQueue;
    /**
     * A second queue built with an explicit HurlStack, kept apart from the general queue.
     */
    private RequestQueue fileDownloadRequestQueue;
    /**
     * A singleton instance of the application class for easy access in other places
     */
    private static ControllerApp mInstance;
    private ImageLoader mImageLoader;

    /**
     * @return ApplicationController singleton instance
     */
    public static synchronized ControllerApp getInstance() {
        // Null until onCreate has run; callers that come earlier get null.
        return mInstance;
    }

    /**
     * @return The Volley Request queue, the queue will be created if it is null
     */
    public RequestQueue getRequestQueue() {
        // lazy initialize the request queue, the queue instance will be
        // created when it is accessed for the first time
        if (mRequestQueue == null) {
            // Lazy creation is not synchronized, so it assumes it is only called from the main
            // thread.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * @return The image loader of the list thumbnails, created on first use over the general queue
     * with a small in-memory cache
     */
    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public RequestQueue getFileDownloadRequestQueue() {
        // lazy initialize the request queue, the queue instance will be
        // created when it is accessed for the first time
        if (fileDownloadRequestQueue == null) {
            fileDownloadRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
        }
        return fileDownloadRequestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // initialize the singleton
        mInstance = this;
        // The AdMob app id is set here, when the application starts.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    /**
     * Adds the specified request to the global queue, if tag is specified
     * then it is used else Default TAG is used.
     *
     * @param req
     * @param tag
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        // The tag lets requests be cancelled by tag later. HttpUtils passes the request URL as the
        // tag.
        getRequestQueue().add(req);
    }

    public <T> void addToFileDownloadRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getFileDownloadRequestQueue().add(req);
    }

}
