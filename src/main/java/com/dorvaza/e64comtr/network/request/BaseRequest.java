/*
 * The base of every request body: Gson serializes the subclass fields, and isLocker asks the
 * subclass's ServiceMethod, which the activity tests show as a progress dialog.
 */
package com.dorvaza.e64comtr.network.request;

import com.dorvaza.e64comtr.network.ServiceMethod;

/**
 * Body of a request, sent as JSON. Each subclass names its own ServiceMethod, which is not sent.
 */
public abstract class BaseRequest {

    public abstract ServiceMethod getServiceMethod();

    public boolean isLocker() {
        return getServiceMethod().isLocker();
    }
}
