/*
 * Checks that Preference reads back an int and the list of geofence ids exactly as stored, and
 * that storing null for the list reads back as an empty list, not null.
 */
package com.dorvaza.e64comtr.content;

import com.dorvaza.e64comtr.Host;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PreferenceTest extends Host {

    @Test
    public void valuesReadBackAsTheyWereStored() {
        Preference.setInt("count", 3);
        Preference.setAddedGeofences(Arrays.asList("office", "store"));

        assertEquals(3, Preference.getInt("count", 0));
        assertEquals(Arrays.asList("office", "store"), Preference.getAddedGeofences());
        Preference.setAddedGeofences(null);
        assertTrue(Preference.getAddedGeofences().isEmpty());
    }
}
