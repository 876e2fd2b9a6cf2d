/*
 * Tests MainActivity as a user meets it: the page loaded in the XWalkView and its user agent, the
 * splash that fades after three seconds, back navigation, and the geofences taken from the
 * backend. The geofence tests check both Preference and the geofencing API, because the stored ids
 * and the ids actually added must stay in step.
 */
package com.dorvaza.e64comtr;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.dorvaza.e64comtr.content.Preference;
import com.dorvaza.e64comtr.geofence.GeofenceManager;
import com.dorvaza.e64comtr.network.ServiceMethod;
import com.dorvaza.e64comtr.network.response.GeofencesResponse;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.xwalk.core.XWalkView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends Host {

    @Test
    public void startLoadsTheSiteBehindTheSplashForThreeSeconds() {
        // Taken before launch, so the deadline below is counted from the moment the activity
        // starts.
        long start = SystemClock.uptimeMillis();
        MainActivity activity = launch(new Intent()).get();
        XWalkView webView = activity.findViewById(R.id.webView);
        View splash = activity.findViewById(R.id.flSplash);

        assertEquals(app.getString(R.string.website_url), webView.getUrl());
        // The user agent is "android-" followed by the ANDROID_ID that Host set.
        assertEquals("android-" + DEVICE_ID, webView.getUserAgentString());
        // Runs the looper up to 1 ms before three seconds after start. For example, if launch used
        // 40 ms of looper time, it idles for 2959 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 2999 - SystemClock.uptimeMillis()));
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Alpha still at 1 shows that the fade has not begun.
        assertEquals(1f, splash.getAlpha(), 0f);
        // One more second covers the fade starting at 3000 ms and its 500 ms length, after which
        // Animation.fadeOut sets the view GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void notificationUrlIsLoadedInstead() {
        String url = "https://www.example.com/news/1";
        MainActivity activity = launch(new Intent().putExtra(MainActivity.EXTRA_NOTIFICATION_URL, url)).get();

        assertEquals(url, ((XWalkView) activity.findViewById(R.id.webView)).getUrl());
    }

    @Test
    public void backGoesThroughTheHistoryThenFinishes() {
        MainActivity activity = launch(new Intent()).get();
        XWalkView webView = activity.findViewById(R.id.webView);
        // Loads a second page, so the history holds two entries.
        webView.load("https://www.example.com/about", null);

        // The first back returns to the earlier page and keeps the activity open. The second, with
        // no history left, finishes it.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.website_url), webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backendGeofencesReplaceTheOnesAddedBefore() throws Exception {
        GeofenceManager earlier = new GeofenceManager(app);
        earlier.connectGoogleApiClient();
        // Preference records the id as soon as putGeofences returns, before any activity exists.
        earlier.putGeofences(Collections.singletonList(earlier.createGeofence("old", 40, 29, 100, 60000)));
        assertEquals(Collections.singletonList("old"), Preference.getAddedGeofences());

        launch(new Intent());
        final List<String> expected = Arrays.asList("office", "store");
        // Waits until the stored ids equal the backend's two valid ones. old must be gone, not
        // kept beside them.
        waitFor(() -> Preference.getAddedGeofences().equals(expected));
        // The geofencing API must hold the same list, which shows that old was removed there too.
        assertEquals(expected, LocationServices.GeofencingApi.getAddedIds());
    }

    @Test
    public void geofencesWaitForTheClientThatOnStopDisconnects() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent());
        // Waits for the first backend answer to add its geofences, so that answer cannot mix with
        // the state checked below.
        waitFor(() -> !LocationServices.GeofencingApi.getAddedIds().isEmpty());
        controller.pause().stop();
        // Clears the API after stop, so anything found later must come from the answer handed in
        // below.
        LocationServices.GeofencingApi.removeGeofences(null, LocationServices.GeofencingApi.getAddedIds());

        String json = "{\"geoFences\": [{\"id\": \"new\", \"latitude\": 1, \"longitude\": 2, \"radius\": 3, \"expireDate\": \"2099-01-01 00:00:00\"}]}";
        // The answer is delivered directly while the activity is stopped and its client is
        // disconnected.
        controller.get().onSuccessResponse(ServiceMethod.GEOFENCES, new Gson().fromJson(json, GeofencesResponse.class));
        // Nothing may be added while the client is disconnected.
        assertTrue(LocationServices.GeofencingApi.getAddedIds().isEmpty());
        controller.start();
        // Once start reconnects the client, the held answer is applied, so only new is added.
        assertEquals(Collections.singletonList("new"), LocationServices.GeofencingApi.getAddedIds());
    }
}
