/*
 * Main screen that shows a Crosswalk web view under a splash layer and registers geofences fetched
 * from the server. On create it starts GCM registration when the Play Services check passes, and
 * it sends a geofences request tagged with the package name. Each geofence in the reply gets a
 * lifetime running up to its expiry date and is handed to the GeofenceManager. When the web
 * runtime is ready it loads either the URL from the launching notification or the site root. The
 * splash fades out after the first page finishes loading, but no sooner than three seconds after
 * that load began.
 */
package com.dorvaza.e64comtr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.google.android.gms.location.Geofence;
import com.dorvaza.e64comtr.gcm.GcmRegistrationIntentService;
import com.dorvaza.e64comtr.geofence.GeofenceManager;
import com.dorvaza.e64comtr.network.ServiceMethod;
import com.dorvaza.e64comtr.network.request.GeofencesRequest;
import com.dorvaza.e64comtr.network.response.BaseResponse;
import com.dorvaza.e64comtr.network.response.GeofencesResponse;
import com.dorvaza.e64comtr.network.response.model.GeofenceModel;
import com.dorvaza.e64comtr.utility.Animation;
import com.dorvaza.e64comtr.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class MainActivity extends BaseActivity {
    /**
     * Intent extra key for a URL which, when present, is loaded instead of the base site URL.
     */
    public static final String EXTRA_NOTIFICATION_URL = "extra.NOTIFICATION_URL";

    private String mNotificationUrl;
    private String mBaseUrl;
    /**
     * Time the first load started, used to keep the splash visible for at least three seconds.
     */
    private long mLoadCallTime;

    // Google API Client Variables
    private GeofenceManager mGeofenceManager;

    private XWalkView webView;
    private FrameLayout flSplash;
    /**
     * Makes sure only the first finished page load triggers the splash fade.
     */
    private boolean isIndexPageLoaded;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        flSplash = findViewById(R.id.flSplash);
        webView = findViewById(R.id.webView);
    }

    @Override
    public void defineObjects() {
        mBaseUrl = getString(R.string.website_url);
        mNotificationUrl = getIntent().getStringExtra(EXTRA_NOTIFICATION_URL);

        mGeofenceManager = new GeofenceManager(this);
    }

    @Override
    public void bindEvents() {
        webView.setResourceClient(new ResourceClient(webView));
    }

    @Override
    public void setProperties() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs the setup hooks, so the geofence manager exists before the request
        // below is sent.
        super.onCreate(savedInstanceState);

        startGcmRegistrationService();

        GeofencesRequest request = new GeofencesRequest();
        request.setBundleId(getPackageName());
        // Sent through the base class, so progress is shown only if this request is a locker one.
        sendRequest(request);
    }

    @Override
    protected void onStart() {
        // The Google API client is connected while the activity is visible and disconnected again
        // in onStop.
        mGeofenceManager.connectGoogleApiClient();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGeofenceManager.disconnectGoogleApiClient();
        super.onStop();
    }

    @Override
    protected void onXWalkReady() {
        // The device's Android ID is put into the user agent as android-<id>, so every request
        // from the web view carries it.
        String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        webView.setUserAgentString("android-" + uuid);

        mLoadCallTime = System.currentTimeMillis();
        if (mNotificationUrl != null) {
            webView.load(mNotificationUrl, null);
        } else {
            webView.load(mBaseUrl, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps one entry through the web view history, and closes the activity only when
        // there is no history left.
        if (webView.getNavigationHistory().canGoBack()) {
            webView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSuccessResponse(ServiceMethod method, BaseResponse data) {
        if (method == ServiceMethod.GEOFENCES) {
            GeofencesResponse response = (GeofencesResponse) data;
            List<Geofence> geofences = new ArrayList<>();
            for (GeofenceModel gf : response.getGeoFences()) {
                try {
                    // Expiry strings are parsed as yyyy-MM-dd HH:mm:ss in the device's default
                    // time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date expirationDate = format.parse(gf.getExpireDate());

                    // Milliseconds from now until expiry; an expiry one hour ahead gives
                    // 3,600,000, and a past date gives a negative value.
                    long expirationDuration = expirationDate.getTime() - (new Date()).getTime();
                    geofences.add(mGeofenceManager.createGeofence(gf.getId(), gf.getLatitude(), gf.getLongitude(), gf.getRadius(), expirationDuration));
                    // The whole list built so far is passed on each pass through the loop.
                    mGeofenceManager.putGeofences(geofences);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class ResourceClient extends XWalkResourceClient {

        public ResourceClient(XWalkView xwalkView) {
            super(xwalkView);
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            super.onLoadFinished(view, url);

            if (!isIndexPageLoaded) {
                isIndexPageLoaded = true;

                long now = System.currentTimeMillis();
                // For example, if the first page finishes 1,200 ms after loading started, diff is
                // 1200 and the fade is delayed by 1,800 ms; at 3,000 ms or more it fades at once.
                long diff = now - mLoadCallTime;

                if (diff > 3000) {
                    Animation.fadeOut(flSplash);
                } else {
                    // The delayed message only serves to run the fade on this thread's looper; its
                    // contents are never read.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Animation.fadeOut(flSplash);
                        }
                    }.sendEmptyMessageDelayed(3, 3000 - diff);
                }
            }

        }
    }

    private void startGcmRegistrationService() {
        // Registration runs only when Utils reports Play Services as usable.
        if (Utils.checkPlayServices(this)) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, GcmRegistrationIntentService.class);
            startService(intent);
        }
    }

    private void putDummyGeofences() {
    }
}
