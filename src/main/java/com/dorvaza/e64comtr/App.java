/*
 * Keeps the one Application object in a static field, set in onCreate, so code that has no context
 * of its own can reach it through getInstance.
 */
package com.dorvaza.e64comtr;

import android.app.Application;

/**
 * The application. Holds the running instance so that Preference, RestService and ServiceMethod
 * can reach a context.
 */
public class App extends Application {
    private static App sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static App getInstance() {
        return sInstance;
    }
}
