/*
 * Stand-in for Google Play services' GoogleApiAvailability (com.google.android.gms.common): the
 * services of the other stand-ins are always there.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here; the real check inspects the device.
        return ConnectionResult.SUCCESS;
    }
}
