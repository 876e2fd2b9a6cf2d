/*
 * One geofence as the server sends it: an id, a centre latitude and longitude, a radius and an
 * expiry text, each filled by Gson from the JSON key of the same name.
 */
package com.dorvaza.e64comtr.network.response.model;

public class GeofenceModel {
    private String id;
    private double latitude;
    private double longitude;
    private float radius;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String expireDate;

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Returned as raw text. Host's data has an entry whose date is in another pattern, and the
     * tests expect that entry not to be added.
     */
    public String getExpireDate() {
        return expireDate;
    }
}
