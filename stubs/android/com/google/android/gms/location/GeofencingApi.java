/*
 * Stand-in for Google Play services' GeofencingApi (com.google.android.gms.location): the client
 * library only talks to the Play services app of a device, which this host lacks. It holds the
 * geofences as they are added and removed; on adding with the initial trigger enter, those that
 * hold the device's last known location fire an enter through the PendingIntent.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GeofencingApi {
    private final Set<String> mAdded = new LinkedHashSet<>();

    /**
     * Returns nothing, where the real call returns a PendingResult.
     */
    public void addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
        Context context = client.getContext();
        Location location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        ArrayList<String> entered = new ArrayList<>();
        for (Geofence geofence : request.getGeofences()) {
            mAdded.add(geofence.getRequestId());
            if (request.getInitialTrigger() == GeofencingRequest.INITIAL_TRIGGER_ENTER
                    && location != null && geofence.contains(location)) {
                entered.add(geofence.getRequestId());
            }
        }
        if (!entered.isEmpty()) {
            Intent event = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_IDS, entered);
            try {
                intent.send(context, 0, event);
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    public void removeGeofences(GoogleApiClient client, List<String> requestIds) {
        mAdded.removeAll(requestIds);
    }

    /**
     * The ids of the geofences held now: what a device's location settings would list.
     */
    public List<String> getAddedIds() {
        return new ArrayList<>(mAdded);
    }
}
