/*
 * Lazily builds one Volley RequestQueue for the whole process and returns that same queue to every
 * caller.
 */
package com.dorvaza.e64comtr.network.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One request queue for the app.
 */
public class VolleySingleton {
    private static VolleySingleton sInstance;
    private final RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        // The application context is kept rather than the caller's, so an activity passed on the
        // first call is not held by the queue.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized, so two first calls cannot build two queues. The context passed on later calls
     * is ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleySingleton(context);
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
