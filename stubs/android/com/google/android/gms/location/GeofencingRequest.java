/*
 * Stand-in for Google Play services' GeofencingRequest (com.google.android.gms.location): the
 * geofences to add and the initial trigger.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;

    private final List<Geofence> mGeofences = new ArrayList<>();
    /**
     * Defaults to 0, so no initial enter fires unless it is set; the real default includes enter.
     */
    private int mInitialTrigger;

    public List<Geofence> getGeofences() {
        return mGeofences;
    }

    public int getInitialTrigger() {
        return mInitialTrigger;
    }

    public static class Builder {
        private final GeofencingRequest mRequest = new GeofencingRequest();

        public Builder setInitialTrigger(int initialTrigger) {
            mRequest.mInitialTrigger = initialTrigger;
            return this;
        }

        public Builder addGeofences(List<Geofence> geofences) {
            mRequest.mGeofences.addAll(geofences);
            return this;
        }

        public GeofencingRequest build() {
            return mRequest;
        }
    }
}
