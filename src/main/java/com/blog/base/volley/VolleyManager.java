/*
 * Holds one process-wide Volley RequestQueue. init must run before getRequestQueue, which
 * otherwise throws IllegalStateException, and calling init again replaces the stored queue.
 */
package com.blog.base.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
    private static RequestQueue requestQueue;

    public static void init(Context context){
        requestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        if ( requestQueue != null ) {
            return requestQueue;
        }
        else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }
}
