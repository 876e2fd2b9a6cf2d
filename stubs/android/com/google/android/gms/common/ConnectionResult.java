/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): the client
 * library only talks to the Play services app of a device, which this host lacks.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int mErrorCode;
    private final PendingIntent mResolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        mErrorCode = errorCode;
        mResolution = resolution;
    }

    public boolean hasResolution() {
        return mErrorCode != SUCCESS && mResolution != null;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }
}
