/*
 * Tests the push-token registration done by GcmRegistrationIntentService. The token is obtained,
 * saved to the backend for this package and device, and marked as sent. Each run ends with a local
 * ACTION_REGISTRATION_COMPLETE broadcast, whether or not the save succeeded, and the receiver
 * counts these. The tests restart the backend between runs so that a second save can be told apart
 * from the first.
 */
package com.dorvaza.e64comtr.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvaza.e64comtr.Host;
import com.dorvaza.e64comtr.content.Preference;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class GcmRegistrationTest extends Host {
    /**
     * Counts completion broadcasts over every run of the service within one test.
     */
    private final AtomicInteger mCompleted = new AtomicInteger();

    @Before
    public void listen() {
        // Host's @Before runs first, so app is already set here, and every completion in the test
        // is counted.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCompleted.incrementAndGet();
            }
        }, new IntentFilter(GcmRegistrationIntentService.ACTION_REGISTRATION_COMPLETE));
    }

    @Test
    public void mainActivityRegistersTheTokenWithTheBackend() throws Exception {
        launch(new Intent());
        // Exactly one completion is expected for a single launch.
        waitFor(() -> Preference.getGcmTokenSentToServer() && mCompleted.get() == 1);

        assertNotNull(Preference.getGcmRegistrationToken());
        assertEquals(backend.getToken(app.getPackageName(), DEVICE_ID), Preference.getGcmRegistrationToken());
    }

    @Test
    public void aTokenAlreadyStoredIsNotSentAgain() throws Exception {
        app.startService(new Intent(app, GcmRegistrationIntentService.class));
        waitFor(Preference::getGcmTokenSentToServer);
        String token = Preference.getGcmRegistrationToken();
        backend.stop();
        // A fresh backend holds no token, so any save made by the second run would show up in it.
        backend = startBackend(DATA);

        app.startService(new Intent(app, GcmRegistrationIntentService.class));
        waitFor(() -> mCompleted.get() == 2);
        // The pause gives a late save time to arrive before the backend is checked.
        Thread.sleep(300);
        // Null shows that the second run did not send the stored token again.
        assertNull(backend.getToken(app.getPackageName(), DEVICE_ID));
        assertEquals(token, Preference.getGcmRegistrationToken());
    }

    @Test
    public void aTokenTheServerDidNotTakeIsSentOnTheNextRun() throws Exception {
        // With the backend stopped, the save in this run must fail.
        backend.stop();
        app.startService(new Intent(app, GcmRegistrationIntentService.class));
        waitFor(() -> mCompleted.get() == 1);
        // A failed save leaves no token stored, so the next run obtains one and sends it again.
        assertNull(Preference.getGcmRegistrationToken());

        backend = startBackend(DATA);
        app.startService(new Intent(app, GcmRegistrationIntentService.class));
        waitFor(Preference::getGcmTokenSentToServer);
        assertEquals(backend.getToken(app.getPackageName(), DEVICE_ID), Preference.getGcmRegistrationToken());
    }
}
