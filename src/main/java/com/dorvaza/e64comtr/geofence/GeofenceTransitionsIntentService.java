/*
 * Turns a geofence transition sent by location services into one notification. onHandleIntent runs
 * on the IntentService worker thread. It rebuilds the GeofencingEvent from the intent and drops
 * errors and any transition other than enter or exit. It then joins the request ids of the
 * triggering geofences and posts that text, with a tap action that opens MainActivity.
 */
package com.dorvaza.e64comtr.geofence;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.dorvaza.e64comtr.MainActivity;
import com.dorvaza.e64comtr.R;
import com.dorvaza.e64comtr.utility.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Started by location services through GeofenceManager's PendingIntent. An enter or an exit posts
 * a notification naming the geofences; tapping it opens MainActivity.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    private static final String TAG = "GeofenceTransitions";

    public GeofenceTransitionsIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // An event that reports an error carries no transition to show, so only its code is
        // logged, through L.e, which hands it to Log.e.
        if (event.hasError()) {
            L.e(TAG, "Geofencing error: " + event.getErrorCode());
            return;
        }

        int transition = event.getGeofenceTransition();
        // Dwell and any other transition post nothing.
        if (transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_EXIT) {
            return;
        }

        List<String> ids = new ArrayList<>();
        for (Geofence geofence : event.getTriggeringGeofences()) {
            ids.add(geofence.getRequestId());
        }
        // The chosen string takes the joined ids as its argument, so with office and store
        // triggering together the text names "office, store".
        int text = transition == Geofence.GEOFENCE_TRANSITION_ENTER ? R.string.geofence_entered : R.string.geofence_exited;

        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for MainActivity.
        // Notification id 0 below means each new transition replaces the previous notification
        // instead of adding another.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(text, TextUtils.join(", ", ids)))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, notification);
    }
}
