/*
 * A Volley request that carries a Java object as a JSON body and turns the reply into an object of
 * the given class. Volley calls getHeaders, getBodyContentType and getBody while sending, and
 * parseNetworkResponse on a worker thread. It then calls deliverResponse on the main thread with
 * the parsed object, so the listener only ever sees a success. Failures go to the error listener
 * given to the Request constructor.
 */
package com.dorvaza.e64comtr.network.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sends the body object as JSON with the given headers and parses the answer into the response
 * class. An answer that is not that JSON is delivered as a ParseError.
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson mGson = new Gson();
    private final Object mBody;
    private final Class<T> mClass;
    private final Map<String, String> mHeaders;
    private final Response.Listener<T> mListener;

    public GsonRequest(int method, String url, Object body, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mBody = body;
        mClass = clazz;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body sends nothing. Otherwise the object is serialized each time Volley asks, so
        // it reflects the object's fields at send time, not at construction.
        return mBody == null ? null : mGson.toJson(mBody).getBytes();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header of the reply, and HttpHeaderParser
            // falls back to ISO-8859-1 when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The null cache entry keeps this answer out of Volley's cache.
            return Response.success(mGson.fromJson(json, mClass), null);
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // A reply that is not valid JSON for the class becomes a ParseError, which Volley
            // hands to the error listener instead of calling deliverResponse.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
