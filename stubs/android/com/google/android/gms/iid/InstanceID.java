/*
 * Stand-in for Google Play services' InstanceID (com.google.android.gms.iid), which no registry
 * serves: a token for this app and a sender, the same each time for the same sender.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final String mPackageName;

    private InstanceID(Context context) {
        mPackageName = context.getPackageName();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        // Ignores scope and extras; the real call blocks on a server.
        return UUID.nameUUIDFromBytes((mPackageName + "/" + authorizedEntity).getBytes("UTF-8")).toString();
    }
}
