/*
 * The base of every server answer. Gson fills error from the JSON, so isError is true exactly when
 * the answer carried a non-null error field, whatever else it holds.
 */
package com.dorvaza.e64comtr.network.response;

import com.dorvaza.e64comtr.network.ServiceMethod;

/**
 * Answer of the server, read from JSON. A failed call carries its text in "error". Each subclass
 * names its own ServiceMethod, which is not sent.
 */
public abstract class BaseResponse {
    private String error;

    public abstract ServiceMethod getServiceMethod();

    public boolean isError() {
        return error != null;
    }

    public String getError() {
        return error;
    }
}
