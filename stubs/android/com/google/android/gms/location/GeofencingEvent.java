/*
 * Stand-in for Google Play services' GeofencingEvent (com.google.android.gms.location): read from
 * the intent that GeofencingApi sends through the PendingIntent.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    static final String EXTRA_TRANSITION = "gms.geofence.transition";
    static final String EXTRA_IDS = "gms.geofence.ids";
    static final String EXTRA_ERROR = "gms.geofence.error";

    private final int mErrorCode;
    private final int mTransition;
    private final List<Geofence> mGeofences = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        mErrorCode = intent.getIntExtra(EXTRA_ERROR, -1);
        mTransition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        List<String> ids = intent.getStringArrayListExtra(EXTRA_IDS);
        if (ids != null) {
            for (String id : ids) {
                // Only the id travels in the intent, so these geofences have latitude, longitude
                // and radius 0.
                mGeofences.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return mErrorCode != -1;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getGeofenceTransition() {
        return mTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return mGeofences;
    }
}
