package com.dorvaza.e64comtr.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.dorvaza.e64comtr.R;
import com.dorvaza.e64comtr.content.Preference;
import com.dorvaza.e64comtr.listener.ServiceListener;
import com.dorvaza.e64comtr.network.RestService;
import com.dorvaza.e64comtr.network.ServiceMethod;
import com.dorvaza.e64comtr.network.request.GcmRequest;
import com.dorvaza.e64comtr.network.response.BaseResponse;

/**
 * Runs on the IntentService worker thread: gets an instance ID token, sends it to the server if it
 * changed, records it, and then broadcasts completion.
 */
public class GcmRegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Action of the local broadcast sent after every attempt, whether it succeeded or failed.
     */
    public static final String ACTION_REGISTRATION_COMPLETE = "action.REGISTRATION_COMPLETE";

    public GcmRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);

            // Must run before the token is stored below, because it compares the new token with
            // the previously stored one.
            sendRegistrationToServer(token);

            // You should store a boolean that indicates whether the generated token has been
            // sent to your server. If the boolean is false, send the token to your server,
            // otherwise your server should have already received the token.
            Preference.setGcmRegistrationToken(token);
            Preference.setGcmTokenSentToServer(true);

        } catch (Exception e) {

            // Clearing the stored token after any failure makes the next run's comparison differ,
            // so the token is sent again.
            Preference.setGcmRegistrationToken(null);
            Preference.setGcmTokenSentToServer(false);

        }

        // Notify UI that registration complete.
        Intent registrationComplete = new Intent(ACTION_REGISTRATION_COMPLETE);
        // Sent on both the success and failure paths, so receivers read Preference to learn the
        // outcome.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(final String token) {

        // On the first run this may be null; token.equals(null) is false, so the token is sent.
        final String previousToken = Preference.getGcmRegistrationToken();

        // Token daha önce aktarılmış ise tekrar gönderilmiyor.
        if (!token.equals(previousToken)) {

            // Device is identified by package name plus ANDROID_ID, and the token rides along.
            GcmRequest request = new GcmRequest();
            request.setBundleId(getPackageName());
            request.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            request.setDeviceToken(token);
            // The service is shared, so this listener receives whatever response arrives next
            // through it, then removes itself after that one callback.
            final RestService service = RestService.getInstance(this);
            service.addListener(new ServiceListener() {
                @Override
                public void onSuccessResponse(ServiceMethod method, BaseResponse data) {
                    Preference.setGcmRegistrationToken(token);
                    service.removeListener(this);
                }

                @Override
                public void onErrorResponse(ServiceMethod method, String message) {
                    service.removeListener(this);
                }
            });
            // Queued asynchronously; this method returns before the server answers.
            service.send(request);

        }


    }

}
