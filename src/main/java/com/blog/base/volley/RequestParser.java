/*
 * Wraps Volley. Each public method picks an HTTP method and a header set and hands off to send.
 * send builds a StringRequest, wires its listeners to a fresh ResultObservable and queues the
 * request. POST calls pass GetHeader(true) and GET passes GetHeader(false); the three POST entry
 * points send in the same way.
 */
package com.blog.base.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.blog.base.BlogUtils;
import com.blog.base.response.Response_Error;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Observer;

/**
 * Sends one request per call and reports back to the given observer only, through its own
 * ResultObservable: the request object and the UTF-8 body on success, a Response_Error on failure.
 */
public class RequestParser {

    public void SetPost(Observer observer, Object request, String url, Map<String, String> params) {
        send(Request.Method.POST, observer, request, url, params, BlogUtils.GetHeader(true));
    }

    public void SetPostBlog(Observer observer, Object request, String url, Map<String, String> params) {
        send(Request.Method.POST, observer, request, url, params, BlogUtils.GetHeader(true));
    }

    public void SetPostTstory(Observer observer, Object request, String url, String blogid, Map<String, String> params) {
        send(Request.Method.POST, observer, request, url, params, BlogUtils.GetHeader(true));
    }

    public void SetGet(Observer observer, Object request, String url, Map<String, String> params) {
        send(Request.Method.GET, observer, request, url, params, BlogUtils.GetHeader(false));
    }

    private void send(int method, Observer observer, final Object request, String url,
                      final Map<String, String> params, final Map<String, String> headers) {
        // A new observable per call keeps the replies of one request away from the observers of
        // another.
        final ResultObservable observable = new ResultObservable();
        observable.addObserver(observer);
        StringRequest req = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                // The request object is passed back along with the body, so the observer can match
                // the reply to its call.
                observable.setValue(request, body);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Response_Error err = new Response_Error();
                err.setMsg(error.getMessage());
                // A failure goes through the same setValue, with a Response_Error in place of the
                // request object, so observers tell the two apart by type.
                observable.setValue(err, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as a form-encoded body only for POST; with GET it is not
                // sent, so GET requests carry their data in the URL.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body is always decoded as UTF-8, whatever charset the Content-Type header
                // names; for example, the bytes C3 A9 become the single character é.
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // No cached reply is reused, so each call goes to the network.
        req.setShouldCache(false);
        VolleyManager.getRequestQueue().add(req);
    }
}
