/*
 * Registers circular geofences with Google Play location services, so that entering or leaving a
 * region starts GeofenceTransitionsIntentService through a PendingIntent. The caller builds the
 * manager, calls connectGoogleApiClient, then hands lists to putGeofences; a list given before the
 * connection is ready is held and added in onConnected. Each add first removes the request ids
 * that Preference saved from the previous add, then saves the new ids, so only the latest list
 * stays registered across runs. A failed connection that has a resolution is handed to the
 * context, which must then be an Activity.
 */
package com.dorvaza.e64comtr.geofence;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.dorvaza.e64comtr.content.Preference;

import java.util.ArrayList;
import java.util.List;

public class GeofenceManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code sent with the resolution, so the Activity's result callback can tell this
     * answer apart from others.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built in onConnected; addGeofencesToApi relies on it, which holds because adds run only
     * while the client is connected.
     */
    private PendingIntent mGeofenceRequestIntent;
    /**
     * Geofences waiting for a connection; only the latest list given to putGeofences is kept, and
     * it is cleared once added.
     */
    private List<Geofence> mWillBeAddedGeofences;

    /**
     * Builds the client without connecting it; nothing is added until connectGoogleApiClient
     * succeeds and onConnected runs.
     */
    public GeofenceManager(Context context) {

        mContext = context;
        GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(mContext);
        googleApiClientBuilder.addConnectionCallbacks(this);
        googleApiClientBuilder.addOnConnectionFailedListener(this);
        googleApiClientBuilder.addApi(LocationServices.API);
        mGoogleApiClient = googleApiClientBuilder.build();

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Rebuilt on each connection; the fixed request code and FLAG_UPDATE_CURRENT give back the
        // same PendingIntent each time.
        mGeofenceRequestIntent = getGeofenceTransitionPendingIntent();

        // A reconnect with nothing pending adds nothing; geofences already added are left to
        // location services.
        if (mWillBeAddedGeofences != null && !mWillBeAddedGeofences.isEmpty()) {
            addGeofencesToApi(mWillBeAddedGeofences);
            mWillBeAddedGeofences = null;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Location services keep the geofences while the client reconnects, so nothing is removed.
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // With a resolution, mContext is cast to Activity, so a non-Activity context throws
        // ClassCastException here.
        if (connectionResult.hasResolution()) {
            try {
                // Google Play Services coz ulaşamıyor bunun için bir çözümü var, dolayısıyla Activity için başlatıyoruz.
                connectionResult.startResolutionForResult((Activity) mContext, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            // Google Play Services hiçbir şekilde ulaşılamıyor.
            int errorCode = connectionResult.getErrorCode();
        }

    }

    public void connectGoogleApiClient() {
        mGoogleApiClient.connect();
    }

    public void disconnectGoogleApiClient() {
        mGoogleApiClient.disconnect();
    }

    // GoogleApiClient bağlı değil ise tetiklendiğinde eklenmesi gerekenler kaydediliyor ve connection aktifken ekleme yapılıyor.
    public void putGeofences(List<Geofence> geofenceList) {
        // Connected: add now and drop any pending list, so a later reconnect does not add a stale
        // one.
        if (mGoogleApiClient.isConnected()) {
            addGeofencesToApi(geofenceList);
            mWillBeAddedGeofences = null;
        } else {
            // Replaces rather than merges: lists A then B given before connecting leave only B to
            // be added.
            mWillBeAddedGeofences = geofenceList;
        }
    }

    /**
     * Radius is in meters and expirationDuration in milliseconds; both enter and exit transitions
     * are watched.
     */
    public Geofence createGeofence(String requestId, double latitude, double longitude, float radius, long expirationDuration) {
        Geofence.Builder geoFenceBuilder = new Geofence.Builder();
        geoFenceBuilder.setRequestId(requestId);
        geoFenceBuilder.setCircularRegion(latitude, longitude, radius);
        geoFenceBuilder.setExpirationDuration(expirationDuration);
        geoFenceBuilder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
        return geoFenceBuilder.build();
    }

    private void addGeofencesToApi(List<Geofence> geofenceList) {

        // Önceki eklenmiş geofenceler varsa siliniyor.
        removePreviousGeofences();

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // A device already inside a region gets an enter transition right after the geofence is
        // added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofenceList);

        // kaydedilen istekler tekrar silinmek istendiğinde kullanılmak için Preference'ta tutuluyor.
        List<String> addedGeofenceIds = new ArrayList<>();
        // Ids are saved before the add call, so they are stored even if registration later fails;
        // the next add then removes them.
        for (Geofence geofence : geofenceList) {
            addedGeofenceIds.add(geofence.getRequestId());
        }
        Preference.setAddedGeofences(addedGeofenceIds);

        // client a ekleniyor.
        GeofencingRequest geofencingRequest = builder.build();
        LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, geofencingRequest, mGeofenceRequestIntent);

    }

    // Önceki eklenmiş geofenceler siliniyor.
    private void removePreviousGeofences() {
        List<String> addedRequestIds = Preference.getAddedGeofences();
        // Preference must return a non-null list; an empty one means nothing was added before, so
        // no remove call is made.
        if (!addedRequestIds.isEmpty()) {
            LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, addedRequestIds);
        }
    }

    // geofence tetiklendiğinde çalışacak servis
    private PendingIntent getGeofenceTransitionPendingIntent() {
        // Explicit intent, so transitions reach only this app's service.
        Intent intent = new Intent(mContext, GeofenceTransitionsIntentService.class);
        // A fixed request code of 0 yields the same PendingIntent each time.
        return PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
