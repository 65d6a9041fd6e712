package com.alvara.aghani_khalijia.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's single Volley RequestQueue. Its disk cache keeps the last catalogue response,
 * which SplashActivity reads when it is offline.
 */
public class StarterApplication extends Application {
    private static StarterApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized StarterApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use, so the queue and its cache live as long as the application.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
