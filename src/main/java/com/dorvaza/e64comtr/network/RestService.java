/*
 * Process-wide singleton that sends requests through a shared Volley queue and reports every
 * result to all registered ServiceListeners. Each send turns a ServiceMethod into a GsonRequest
 * with its HTTP type, URL and response class, a fixed JSON Content-Type header, and as body either
 * the request object or null. Listeners are not tied to a request: each one gets every success and
 * error with the method, so it must filter by method and remove itself when done.
 */
package com.dorvaza.e64comtr.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvaza.e64comtr.App;
import com.dorvaza.e64comtr.R;
import com.dorvaza.e64comtr.listener.ServiceListener;
import com.dorvaza.e64comtr.network.request.BaseRequest;
import com.dorvaza.e64comtr.network.response.BaseResponse;
import com.dorvaza.e64comtr.network.volley.GsonRequest;
import com.dorvaza.e64comtr.network.volley.VolleySingleton;
import com.dorvaza.e64comtr.utility.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestService {

    /**
     * Log tag is the app name, read from App's context when the singleton is first built.
     */
    private final String TAG = App.getInstance().getApplicationContext().getResources().getString(R.string.app_name);
    private static RestService instance;

    private RequestQueue mRequestQueue;
    private Map<String, String> mHeaders;
    /**
     * Held until removed; a listener that never removes itself keeps hearing every later response.
     */
    private List<ServiceListener> mListeners;

    private RestService(Context context) {
        mListeners = new ArrayList<>();
        mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        mRequestQueue.start();

        mHeaders = new HashMap<>();
        // This header goes on every request sent by the service.
        mHeaders.put("Content-Type", "application/json");
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static RestService getInstance(Context context) {
        if(instance == null) {
            instance = new RestService(context);
        }
        return instance;
    }

    public void addListener(ServiceListener listener) {
        // Null is ignored; adding the same listener twice notifies it twice, and removeListener
        // takes out only the first occurrence.
        if (listener != null) mListeners.add(listener);
    }

    public void removeListener(ServiceListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Only queues the request and returns; results arrive later through the listeners.
     */
    public void send(final BaseRequest request) {

        L.e(TAG, "Message sending: " + request.getServiceMethod() + " : " + request);
        mRequestQueue.add(generateGsonRequest(request));

    }

    /**
     * For methods without a body: the GsonRequest is built with null as its body.
     */
    public void send(final ServiceMethod method) {
        L.e(TAG, "Message sending: " + method);
        mRequestQueue.add(generateGsonRequest(method));
    }

    private <T> GsonRequest<T> generateGsonRequest(final BaseRequest request) {

        ServiceMethod method = request.getServiceMethod();
        int type = method.getType();
        String url = method.getUrl();
        // Unchecked cast: T is whatever the enum names, and each response is later cast to
        // BaseResponse, so every response class must extend BaseResponse or the callback throws
        // ClassCastException.
        Class<T> c = (Class<T>) method.getResponseClass();

        Response.Listener<T> responseListener = new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // Listeners may remove themselves while being notified, so iterate over a copy.
                for (ServiceListener listener : new ArrayList<>(mListeners)) {

                    // The method is read again from the request when the response arrives.
                    listener.onSuccessResponse(request.getServiceMethod(), (BaseResponse) response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Iterates over a copy, like the success path. Listeners receive the error's
                // description.
                for (ServiceListener listener : new ArrayList<>(mListeners)) {
                    // The listener gets the error's toString text, not a parsed server message.
                    listener.onErrorResponse(request.getServiceMethod(), error.toString());
                }

            }
        };

        GsonRequest<T> gsonRequest = new GsonRequest<>(type, url, request, c, mHeaders, responseListener, errorListener);

        return gsonRequest;
    }

    /**
     * Same as the body overload, but the method is captured directly and no body is sent.
     */
    private <T> GsonRequest<T> generateGsonRequest(final ServiceMethod method) {

        int type = method.getType();
        String url = method.getUrl();
        Class<T> c = (Class<T>) method.getResponseClass();

        Response.Listener<T> responseListener = new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // Listeners may remove themselves while being notified, so iterate over a copy.
                for (ServiceListener listener : new ArrayList<>(mListeners)) {
                    listener.onSuccessResponse(method, (BaseResponse) response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                for (ServiceListener listener : new ArrayList<>(mListeners)) {
                    listener.onErrorResponse(method, error.toString());
                }

            }
        };

        GsonRequest<T> gsonRequest = new GsonRequest<>(type, url, null, c, mHeaders, responseListener, errorListener);

        return gsonRequest;
    }


}
