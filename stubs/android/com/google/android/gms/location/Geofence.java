/*
 * Stand-in for Google Play services' Geofence (com.google.android.gms.location): a circle around
 * a point, named by its request id.
 */
package com.google.android.gms.location;

import android.location.Location;

public class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;

    private String mRequestId;
    private double mLatitude;
    private double mLongitude;
    private float mRadius;

    public String getRequestId() {
        return mRequestId;
    }

    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(mLatitude, mLongitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= mRadius;
    }

    public static class Builder {
        private final Geofence mGeofence = new Geofence();

        public Builder setRequestId(String requestId) {
            mGeofence.mRequestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mGeofence.mLatitude = latitude;
            mGeofence.mLongitude = longitude;
            mGeofence.mRadius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            // Ignored, so nothing expires here.
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            // Ignored; only enter ever fires here.
            return this;
        }

        public Geofence build() {
            // No checks here; the real build throws when a required field is unset.
            return mGeofence;
        }
    }
}
