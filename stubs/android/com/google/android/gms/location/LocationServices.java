/*
 * Stand-in for Google Play services' LocationServices (com.google.android.gms.location): the
 * client library only talks to the Play services app of a device, which this host lacks.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();
}
