/*
 * Tests geofence handling from the device's position to the notification. It covers entering a
 * geofence at start, an event with an error, a suspended connection, and a failed connection that
 * offers a resolution. Transition services run through Host.runStartedServices, and notifications
 * are read from Robolectric's NotificationManager shadow.
 */
package com.dorvaza.e64comtr.geofence;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorvaza.e64comtr.Host;
import com.dorvaza.e64comtr.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GeofenceTest extends Host {

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void enteringAGeofenceAtStartPostsANotificationThatOpensTheApp() throws Exception {
        // About 0.0001 degrees from office's centre in Host's data, so inside office and far from
        // store.
        placeDevice(41.0083, 28.9785);

        launch(new Intent());
        waitFor(() -> !notifications().isEmpty());
        Notification notification = notifications().get(0);
        // Only office is named, since the text joins the ids of the triggering geofences.
        assertEquals("Entered: office", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent must open MainActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void anEventWithAnErrorShowsNothing() throws Exception {
        // The error extra makes GeofencingEvent report an error, so the service must return before
        // it builds a notification.
        app.startService(new Intent(app, GeofenceTransitionsIntentService.class).putExtra("gms.geofence.error", 1000));
        runStartedServices();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void suspendedKeepsTheGeofences() {
        GeofenceManager manager = new GeofenceManager(app);
        manager.connectGoogleApiClient();
        manager.putGeofences(Collections.singletonList(manager.createGeofence("office", 41, 29, 100, 60000)));
        assertEquals(Collections.singletonList("office"), LocationServices.GeofencingApi.getAddedIds());

        // A suspended connection must leave the added geofences in place.
        manager.onConnectionSuspended(1);
        assertEquals(Collections.singletonList("office"), LocationServices.GeofencingApi.getAddedIds());
    }

    @Test
    public void aFailureWithAResolutionStartsIt() {
        Activity activity = launch(new Intent()).get();
        // Only the start of this resolution is checked, not what it opens.
        PendingIntent resolution = PendingIntent.getActivity(app, 0, new Intent("resolve"), 0);

        new GeofenceManager(activity).onConnectionFailed(new ConnectionResult(6, resolution));
        // The manager is expected to start the resolution with request code 9000.
        assertEquals(9000, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }
}
