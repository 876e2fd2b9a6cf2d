/*
 * Static wrapper over the app's default SharedPreferences, with typed accessors for the GCM token,
 * its sent-to-server flag and the list of added geofence ids. The static initializer calls
 * getInstance, so the preferences are opened from App's application context the first time the
 * class is used, and every static getter and setter relies on that. Writes use commit, so each
 * setter blocks until the value is stored. Geofence ids are kept as a single JSON string through
 * Gson.
 */
package com.dorvaza.e64comtr.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.e64comtr.App;

import java.util.ArrayList;
import java.util.List;

public class Preference {
    private static SharedPreferences sPref;
    private static Preference sInstance;

    static {
        // Runs when the class loads so sPref is set before any accessor; this needs
        // App.getInstance() to be available by then.
        getInstance();
    }

    public static Preference getInstance() {
        if (sInstance == null) {
            sInstance = new Preference();
            Context context = App.getInstance().getApplicationContext();
            sPref = PreferenceManager.getDefaultSharedPreferences(context);
            sPref.edit().commit();
        }

        return sInstance;
    }

    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Reading a key that was stored with a different type makes SharedPreferences throw
     * ClassCastException.
     */
    public static String getString(String key, String defValue) {
        return sPref.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sPref.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static float getFloat(String key, float defValue) {
        return sPref.getFloat(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sPref.getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPref.getBoolean(key, defValue);
    }

    public static String getGcmRegistrationToken() {
        return getString(Keys.GCM_REGISTRATION_TOKEN, null);
    }

    public static void setGcmRegistrationToken(String value) {
        setString(Keys.GCM_REGISTRATION_TOKEN, value);
    }

    public static boolean getGcmTokenSentToServer() {
        return getBoolean(Keys.GCM_TOKEN_SENT_TO_SERVER, false);
    }

    public static void setGcmTokenSentToServer(boolean value) {
        setBoolean(Keys.GCM_TOKEN_SENT_TO_SERVER, value);
    }

    public static List<String> getAddedGeofences() {
        // When nothing is stored, the null check below yields an empty list instead of null.
        String json = getString(Keys.ADDED_GEOFENCES, "");
        TypeToken<ArrayList<String>> type = new TypeToken<ArrayList<String>>() {};

        List<String> rtn = new Gson().fromJson(json, type.getType());
        if (rtn == null) {
            rtn = new ArrayList<>();
        }

        return rtn;
    }

    public static void setAddedGeofences(List<String> ids) {
        // A null list is written as JSON null and reads back as an empty list.
        String json = new Gson().toJson(ids);
        setString(Keys.ADDED_GEOFENCES, json);
    }

    /**
     * Key names under which the values are stored; renaming one leaves data already saved under
     * the old name unreachable.
     */
    public static class Keys {
        public static final String GCM_REGISTRATION_TOKEN = "gcm_registration_token";
        public static final String GCM_TOKEN_SENT_TO_SERVER = "gcm_token_sent_to_server";
        public static final String ADDED_GEOFENCES = "added_geofences";
    }
}
