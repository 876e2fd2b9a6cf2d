/*
 * Shared base for the Robolectric tests. Before each test it fixes the device id, clears what
 * earlier tests left in Preference and in the geofencing API, and starts a Backend with DATA.
 * Launched activities are recorded so that stopHost can shut them all down before stopping the
 * backend. waitFor and runStartedServices step the main looper and run any service the app
 * started, which is how asynchronous answers and IntentService work reach the test thread.
 */
package com.dorvaza.e64comtr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.dorvaza.e64comtr.content.Preference;
import com.google.android.gms.location.LocationServices;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests and the start: the backend stand-in, the device, and running
 * what the app starts as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    /**
     * The ANDROID_ID given to the device. The tests expect it in the user agent and as the key the
     * backend stores tokens under.
     */
    protected static final String DEVICE_ID = "device1";
    /**
     * Backend data keyed by the app's package name. The entry whose expireDate uses another
     * pattern is expected to be left out, so only office and store end up added.
     */
    protected static final String DATA = "{\"com.dorvaza.e64comtr\": ["
            + "{\"id\": \"office\", \"latitude\": 41.0082, \"longitude\": 28.9784, \"radius\": 200, \"expireDate\": \"2099-12-31 23:59:59\"},"
            + "{\"id\": \"broken\", \"latitude\": 41.0, \"longitude\": 29.0, \"radius\": 100, \"expireDate\": \"31.12.2099\"},"
            + "{\"id\": \"store\", \"latitude\": 41.0422, \"longitude\": 29.0083, \"radius\": 150, \"expireDate\": \"2099-12-31 23:59:59\"}]}";

    protected App app;
    protected Backend backend;
    /**
     * Every controller returned by launch, so that stopHost can take each one through pause, stop
     * and destroy.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        app = App.getInstance();
        // Set before any activity is launched, so everything the app reads sees this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // The app's statics outlive a test: start each one from a device that stored nothing.
        Preference.setGcmRegistrationToken(null);
        Preference.setGcmTokenSentToServer(false);
        Preference.setAddedGeofences(null);
        // Removes every id the geofencing API reports as added, so checks on getAddedIds start
        // from an empty list.
        LocationServices.GeofencingApi.removeGeofences(null, LocationServices.GeofencingApi.getAddedIds());
        // Kept in a field because tests stop and replace it, and stopHost stops whichever instance
        // the field holds at the end.
        backend = startBackend(DATA);
    }

    @After
    public void stopHost() {
        for (ActivityController<?> controller : mControllers) {
            // Each launched activity goes through its full shutdown, so its pause and stop work
            // has run before the next test.
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    protected ActivityController<MainActivity> launch(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity returned is
        // already running.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mControllers.add(controller);
        return controller;
    }

    /**
     * Puts the device at this place: its last known location.
     */
    public static void placeDevice(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Robolectric's LocationManager shadow returns this location from getLastKnownLocation for
        // the GPS provider.
        shadowOf((LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    public static Backend startBackend(String data) throws Exception {
        // The port is read from the app's service_base_url, so the app's own requests reach this
        // backend with no change to its configuration.
        return new Backend(URI.create(App.getInstance().getString(R.string.service_base_url)).getPort(), data);
    }

    /**
     * Runs the main looper, and the services started meanwhile, until the condition holds (10 s at
     * most). The app's classes are instrumented, so their clock is the main looper's.
     */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // Fails after 1000 rounds. Each round sleeps 10 ms, so the limit is about 10 s plus
            // the work done in the rounds.
            assertTrue("timed out", i < 1000);
            // idle runs every main-looper task that is due now, which delivers Volley answers and
            // posted callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            // Started services run in the same round, because looper work can start a service and
            // a service can post back to the looper.
            runStartedServices();
            Thread.sleep(10);
        }
    }

    /**
     * Starts each service that the app asked for, as Android does; an IntentService works on its own
     * thread until it stops itself.
     */
    public static void runStartedServices() throws Exception {
        Intent intent;
        // getNextStartedService takes intents off the queue of startService calls, so each one
        // runs once and the loop ends when none are left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The intent's component names the class to build, and asSubclass throws at once if
            // that class is not a Service.
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // startCommand with start id 1 calls onStartCommand, which for an IntentService queues
            // the intent on its worker thread.
            final ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            // An IntentService calls stopSelf once its queue is empty. Waiting for that, for at
            // most 2000 rounds of 5 ms, lets its work finish before the next intent is run.
            for (int i = 0; !shadowOf(controller.get()).isStoppedBySelf(); i++) {
                assertTrue("service timed out", i < 2000);
                Thread.sleep(5);
            }
            // destroy quits the IntentService's worker looper for this instance.
            controller.destroy();
        }
    }
}
