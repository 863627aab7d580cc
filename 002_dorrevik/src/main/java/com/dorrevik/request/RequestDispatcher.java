package com.dorrevik.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Sends SDK requests off the main thread; their answers come back on it.
 */
public final class RequestDispatcher {

    private static RequestQueue queue;

    private RequestDispatcher() {
    }

    public static synchronized void dispatch(Context context, SdkRequest<?> request) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(request);
    }
}
