/*
 * Fades a view to transparent over 500 ms and sets it GONE only when the fade ends, so it keeps
 * its layout space until then.
 */
package com.dorvaza.e64comtr.utility;

import android.view.View;

public class Animation {

    /**
     * Fades the view out, then leaves it gone.
     */
    public static void fadeOut(final View view) {
        view.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }
}
