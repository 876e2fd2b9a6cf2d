/*
 * Answer to GEOFENCES. Gson fills geoFences from the JSON key with that exact spelling, and
 * getGeoFences returns null when the key is missing from the answer.
 */
package com.dorvaza.e64comtr.network.response;

import com.dorvaza.e64comtr.network.ServiceMethod;
import com.dorvaza.e64comtr.network.response.model.GeofenceModel;

import java.util.List;

public class GeofencesResponse extends BaseResponse {
    private List<GeofenceModel> geoFences;

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.GEOFENCES;
    }

    public List<GeofenceModel> getGeoFences() {
        return geoFences;
    }
}
