/*
 * Answer to SAVE_TOKEN. It adds no fields, so only the inherited error is read from it.
 */
package com.dorvaza.e64comtr.network.response;

import com.dorvaza.e64comtr.network.ServiceMethod;

public class GcmResponse extends BaseResponse {

    @Override
    public ServiceMethod getServiceMethod() {
        return ServiceMethod.SAVE_TOKEN;
    }
}
