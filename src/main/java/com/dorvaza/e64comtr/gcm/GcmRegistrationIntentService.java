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

            // Compares the new token with the one stored when the server last took a token.
            sendRegistrationToServer(token);

        } catch (Exception e) {

            // Clearing the stored token after any failure makes the next run's comparison differ,
            // so the token is sent again.
            Preference.setGcmRegistrationToken(null);
            Preference.setGcmTokenSentToServer(false);

        }

        // Notify UI that registration complete.
        Intent registrationComplete = new Intent(ACTION_REGISTRATION_COMPLETE);
        // Sent on both the success and failure paths, before the server answers a send; Preference
        // holds the token only once the server has taken it.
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
            // The service is shared, so this listener hears every response; it takes the next
            // SAVE_TOKEN answer, then removes itself.
            final RestService service = RestService.getInstance(this);
            service.addListener(new ServiceListener() {
                @Override
                public void onSuccessResponse(ServiceMethod method, BaseResponse data) {
                    if (method == ServiceMethod.SAVE_TOKEN) {
                        if (!data.isError()) {
                            // You should store a boolean that indicates whether the generated token has been
                            // sent to your server. If the boolean is false, send the token to your server,
                            // otherwise your server should have already received the token.
                            Preference.setGcmRegistrationToken(token);
                            Preference.setGcmTokenSentToServer(true);
                        }
                        service.removeListener(this);
                    }
                }

                @Override
                public void onErrorResponse(ServiceMethod method, String message) {
                    if (method == ServiceMethod.SAVE_TOKEN) {
                        service.removeListener(this);
                    }
                }
            });
            // Queued asynchronously; this method returns before the server answers.
            service.send(request);

        }


    }

}
