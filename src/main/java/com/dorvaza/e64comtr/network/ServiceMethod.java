/*
 * Lists the server endpoints, each with its Volley HTTP method, a path joined to a base URL from
 * resources, three flags, and its request and response classes. RestService reads the type, URL
 * and response class to build each call. The setters change the single shared enum constant, so a
 * change affects every later request of that method across the app.
 */
package com.dorvaza.e64comtr.network;

import com.android.volley.Request;
import com.dorvaza.e64comtr.App;
import com.dorvaza.e64comtr.R;
import com.dorvaza.e64comtr.network.request.GcmRequest;
import com.dorvaza.e64comtr.network.request.GeofencesRequest;
import com.dorvaza.e64comtr.network.response.GcmResponse;
import com.dorvaza.e64comtr.network.response.GeofencesResponse;

public enum ServiceMethod {

    /**
     * URL is service_base_url followed directly by the path, e.g. base plus "saveToken.php", so
     * the base string must carry its own trailing separator.
     */
    SAVE_TOKEN(Request.Method.POST, "saveToken.php", false, false, true, GcmRequest.class, GcmResponse.class),
    GEOFENCES(Request.Method.POST, "geoFences.php", false, false, true, GeofencesRequest.class, GeofencesResponse.class),
    ;

    /**
     * Read for each constant when ServiceMethod is first used, so App's instance must exist by
     * then.
     */
    private final String BASE_URL = App.getInstance().getApplicationContext().getString(R.string.service_base_url);

    private int type;
    private String name;
    private boolean isSsl;
    private boolean isLocker;
    private boolean isSpesificError;
    private Class<?> requestClass;
    /**
     * Must extend BaseResponse, since RestService casts every parsed response to it.
     */
    private Class<?> responseClass;

    ServiceMethod(int type, String name, boolean isSsl, boolean isLocker, boolean isSpesificError, Class<?> requestClass, Class<?> responseClass) {
        this.type = type;
        this.name = name;
        this.isSsl = isSsl;
        this.isLocker = isLocker;
        this.isSpesificError = isSpesificError;
        this.requestClass = requestClass;
        this.responseClass = responseClass;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Plain concatenation with no separator added.
     */
    public String getUrl() {
        return BASE_URL + name;
    }

    public boolean isSsl() {
        return isSsl;
    }

    public void setSsl(boolean ssl) {
        isSsl = ssl;
    }

    public boolean isLocker() {
        return isLocker;
    }

    public void setLocker(boolean locker) {
        isLocker = locker;
    }

    public Class<?> getRequestClass() {
        return requestClass;
    }

    public void setRequestClass(Class<?> requestClass) {
        this.requestClass = requestClass;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    public boolean isSpesificError() {
        return isSpesificError;
    }

    public void setIsSpesificError(boolean isSpesificError) {
        this.isSpesificError = isSpesificError;
    }

}
