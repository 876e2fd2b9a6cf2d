/*
 * Body of the SAVE_TOKEN call: the bundle id, the device id and the push token, set through the
 * setters before sending. A default Gson, as GsonRequest uses, leaves unset null fields out of the
 * JSON.
 */
package com.dorvaza.e64comtr.network.request;

import com.dorvaza.e64comtr.network.ServiceMethod;

public class GcmRequest extends BaseRequest {
    private String bundleId;
    private String deviceId;
    private String deviceToken;

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.SAVE_TOKEN;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
