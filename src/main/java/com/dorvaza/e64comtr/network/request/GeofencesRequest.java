/*
 * Body of the GEOFENCES call. The bundle id picks whose geofences are returned, and the tests
 * expect an error answer for an id the server does not know.
 */
package com.dorvaza.e64comtr.network.request;

import com.dorvaza.e64comtr.network.ServiceMethod;

public class GeofencesRequest extends BaseRequest {
    private String bundleId;

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.GEOFENCES;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }
}
