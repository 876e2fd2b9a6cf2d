/*
 * Tests, through MainActivity, how requests go out and answers come back. sendRequest hands a
 * request to the network layer, and every registered ServiceListener then hears the answer as a
 * success or an error. Tests that change shared state, such as a ServiceMethod flag or
 * RestService's listeners, restore it in finally, because enum constants and RestService outlive a
 * test. Host.waitFor drives the main looper until the expected answer text shows up.
 */
package com.dorvaza.e64comtr;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorvaza.e64comtr.listener.ServiceListener;
import com.dorvaza.e64comtr.network.RestService;
import com.dorvaza.e64comtr.network.ServiceMethod;
import com.dorvaza.e64comtr.network.request.GeofencesRequest;
import com.dorvaza.e64comtr.network.response.BaseResponse;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BaseActivityTest extends Host {

    /**
     * Keeps what a ServiceListener hears, as "method: text" or "method: ok".
     */
    static class Answers extends ArrayList<String> implements ServiceListener {
        @Override
        public void onSuccessResponse(ServiceMethod method, BaseResponse data) {
            // An answer whose error field is set still arrives here as a success, so the entry
            // records the server's error text. A clean answer records "ok".
            add(method + ": " + (data.isError() ? data.getError() : "ok"));
        }

        @Override
        public void onErrorResponse(ServiceMethod method, String message) {
            add(method + ": " + message);
        }
    }

    private static GeofencesRequest geofencesRequest(String bundleId) {
        GeofencesRequest request = new GeofencesRequest();
        request.setBundleId(bundleId);
        return request;
    }

    @Test
    public void lockerRequestShowsTheProgressDialogUntilItsAnswer() throws Exception {
        MainActivity activity = launch(new Intent()).get();
        final Answers answers = new Answers();
        activity.addServiceListener(answers);
        // The enum constant is shared by every test, so the flag is reset in finally even when an
        // assertion fails.
        ServiceMethod.GEOFENCES.setLocker(true);
        try {
            activity.sendRequest(geofencesRequest(activity.getPackageName()));
            // Read straight after sending, before the looper has run, so the dialog must already
            // be showing.
            final Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Both parts sit in one condition, so the test fails on time-out if the answer arrives
            // but the dialog is left open.
            waitFor(() -> answers.contains("GEOFENCES: ok") && !dialog.isShowing());
        } finally {
            ServiceMethod.GEOFENCES.setLocker(false);
        }
    }

    @Test
    public void errorAnswerShowsASnackbarAndReachesTheListeners() throws Exception {
        MainActivity activity = launch(new Intent()).get();
        final Answers answers = new Answers();
        activity.addServiceListener(answers);
        // With this flag false, the test expects the server's error text both in a snackbar and at
        // the listeners. true is put back afterwards.
        ServiceMethod.GEOFENCES.setIsSpesificError(false);
        try {
            // A bundle id that is not in Host's data, so the expected answer is "Unknown bundle
            // id: " followed by the id.
            activity.sendRequest(geofencesRequest("com.example.unknown"));
            waitFor(() -> answers.contains("GEOFENCES: Unknown bundle id: com.example.unknown"));
        } finally {
            ServiceMethod.GEOFENCES.setIsSpesificError(true);
        }
        // The snackbar's text view is found by the design library's id anywhere in the window's
        // view tree.
        TextView snackbar = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Unknown bundle id: com.example.unknown", snackbar.getText().toString());
    }

    @Test
    public void transportErrorGivesTheUnexpectedErrorText() throws Exception {
        // With the backend stopped, the request fails in transport. The listener must then get the
        // app's service_unexpected_error text instead of a server message.
        backend.stop();
        MainActivity activity = launch(new Intent()).get();
        final Answers answers = new Answers();
        activity.addServiceListener(answers);
        activity.sendRequest(geofencesRequest(activity.getPackageName()));
        final String expected = "GEOFENCES: " + app.getString(R.string.service_unexpected_error);
        waitFor(() -> answers.contains(expected));
    }

    @Test
    public void eventsReachTheListenersOnlyWhileRunning() {
        ActivityController<MainActivity> controller = launch(new Intent());
        final List<Object> received = new ArrayList<>();
        // The listener keeps only the data argument, so the events delivered can be compared as a
        // list.
        controller.get().addEventListener((event, data) -> received.add(data));

        controller.get().sendEvent(null, "first");
        controller.pause();
        // Sent after pause, so it must not be delivered, and received stays [first].
        controller.get().sendEvent(null, "second");
        assertEquals("[first]", received.toString());
    }

    @Test
    public void restServiceTellsEveryListenerOfEveryAnswer() throws Exception {
        // RestService is shared across the app, so both listeners are removed in finally to keep
        // them from hearing later tests' answers.
        RestService service = RestService.getInstance(app);
        final Answers first = new Answers();
        final Answers second = new Answers();
        service.addListener(first);
        service.addListener(second);
        try {
            // Sent with only the method. The test expects the server's "bundleId is required"
            // error to reach both listeners.
            service.send(ServiceMethod.GEOFENCES);
            final String expected = "GEOFENCES: bundleId is required";
            waitFor(() -> first.contains(expected) && second.contains(expected));
        } finally {
            service.removeListener(first);
            service.removeListener(second);
        }
    }
}
