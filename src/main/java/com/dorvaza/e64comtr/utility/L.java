/*
 * A thin wrapper that passes error messages straight to Log.e.
 */
package com.dorvaza.e64comtr.utility;

import android.util.Log;

public class L {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
