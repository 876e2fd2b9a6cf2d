/*
 * Asks Google Play services whether they can be used on this device. Any result other than
 * SUCCESS, such as missing or outdated, gives false.
 */
package com.dorvaza.e64comtr.utility;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Utils {

    /**
     * True when Google Play services are available on the device.
     */
    public static boolean checkPlayServices(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }
}
