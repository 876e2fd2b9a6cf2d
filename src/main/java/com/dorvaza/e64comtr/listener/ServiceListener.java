/*
 * Callbacks RestService calls on every registered listener for each finished request, tagged with
 * its ServiceMethod.
 */
package com.dorvaza.e64comtr.listener;

import com.dorvaza.e64comtr.network.ServiceMethod;
import com.dorvaza.e64comtr.network.response.BaseResponse;

public interface ServiceListener {

    void onSuccessResponse(ServiceMethod method, BaseResponse data);
    void onErrorResponse(ServiceMethod method, String message);

}
