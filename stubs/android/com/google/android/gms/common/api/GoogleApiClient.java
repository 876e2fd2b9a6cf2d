/*
 * Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api): the
 * client library only talks to the Play services app of a device, which this host lacks. connect()
 * connects at once and calls onConnected; it never fails.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mCallbacks;
    private boolean mConnected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        mContext = context;
        mCallbacks = callbacks;
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        if (!mConnected) {
            mConnected = true;
            for (ConnectionCallbacks callbacks : mCallbacks) {
                // Runs before connect() returns; the real client calls onConnected later,
                // asynchronously.
                callbacks.onConnected(null);
            }
        }
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            // The listener is dropped and never called, unlike the real builder.
            return this;
        }

        public Builder addApi(Api api) {
            // The api is ignored.
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mCallbacks);
        }
    }
}
