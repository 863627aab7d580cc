/*
 * A Volley GET request whose body Gson decodes into the given class. The charset comes from the
 * response headers, falling back to UTF-8; an unknown charset or malformed JSON becomes a
 * ParseError, which Volley sends to the error listener, and that listener wraps it in RequestError
 * before errorCallback. Decoded values reach successCallback through deliverResponse.
 */
package com.dorrevik.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorrevik.lib.net.RequestCallbacks;
import com.dorrevik.lib.net.RequestError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

/**
 * A GET whose JSON answer is parsed into T.
 */
public class SdkRequest<T> extends Request<T> {

    private final RequestCallbacks.SuccessCallback successCallback;
    /**
     * Generic types are erased at run time, so Gson needs this Class to know what to build.
     */
    private final Class<T> type;

    public SdkRequest(String url, RequestCallbacks.SuccessCallback successCallback,
            final RequestCallbacks.ErrorCallback errorCallback, Class<T> type) {
        // Adapts Volley's error listener so callers only ever see RequestError.
        super(Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorCallback.onError(new RequestError(error));
            }
        });
        this.successCallback = successCallback;
        this.type = type;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Cache headers from the response are passed along so Volley can cache the answer.
            return Response.success(new Gson().fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        successCallback.onSuccess(response);
    }
}
