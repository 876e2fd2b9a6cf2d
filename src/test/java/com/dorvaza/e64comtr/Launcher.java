/*
 * Runs the whole app start in one test and prints the results instead of asserting them. It starts
 * a Backend with the data file, sets the device id and last known location, and launches
 * MainActivity. It then steps the main looper in 100 ms slices, running started services each
 * time, until the splash is gone and a notification exists. Finally it prints the loaded page, the
 * user agent, the splash state, the token, the geofences and the notification texts.
 */
package com.dorvaza.e64comtr;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dorvaza.e64comtr.content.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xwalk.core.XWalkView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android (Robolectric) creates App and launches MainActivity with the backend
 * stand-in serving its data file, on a device with the ANDROID_ID 3f1c2a9b7d4e6a80 whose last known
 * location is 41.0082, 28.9784.
 * Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final String DEVICE_ID = "3f1c2a9b7d4e6a80";

    @Test
    public void start() throws Exception {
        // The data file is read as UTF-8 from a path relative to the working directory, so the
        // test must run from the project directory.
        Backend backend = Host.startBackend(new String(Files.readAllBytes(Paths.get("stubs/server/backend/geofences.json")), StandardCharsets.UTF_8));
        App app = App.getInstance();
        // Set before the activity is built, because the user agent and the token registration both
        // use it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        Host.placeDevice(41.0082, 28.9784);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View splash = activity.findViewById(R.id.flSplash);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stops after 100 rounds, about 10 s of looper time, even if the splash never goes or no
        // notification appears, so the printout shows whatever state was reached.
        for (int i = 0; i < 100 && (splash.getVisibility() != View.GONE || shadowOf(notifications).size() == 0); i++) {
            // idleFor moves the looper clock forward by 100 ms, so the delayed splash fade comes
            // due. A plain idle would only run tasks that are due already.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Runs the registration and geofence services that the app started. The transition
            // service among them posts the notification that the loop waits for.
            Host.runStartedServices();
            Thread.sleep(20);
        }

        XWalkView webView = activity.findViewById(R.id.webView);
        System.out.println("Loaded:      " + webView.getUrl());
        System.out.println("User agent:  " + webView.getUserAgentString());
        System.out.println("Splash:      " + (splash.getVisibility() == View.GONE ? "gone" : "shown"));
        // Sets the stored token beside what the backend holds for this package and device. A null
        // from the backend means the save never reached it.
        System.out.println("Push token:  " + Preference.getGcmRegistrationToken() + " (sent: " + Preference.getGcmTokenSentToServer()
                + ", backend has: " + backend.getToken(app.getPackageName(), DEVICE_ID) + ")");
        System.out.println("Geofences:   " + Preference.getAddedGeofences());
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Shut down here because this class does not extend Host, so no stopHost runs after it.
        controller.pause().stop().destroy();
        backend.stop();
    }
}
