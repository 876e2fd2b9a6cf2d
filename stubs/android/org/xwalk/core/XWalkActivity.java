/*
 * Stand-in for Crosswalk's XWalkActivity (org.xwalk.core), a web runtime that no registry serves.
 * The runtime counts as ready the first time the activity resumes.
 */
package org.xwalk.core;

import android.app.Activity;

public abstract class XWalkActivity extends Activity {
    private boolean mReady;

    protected abstract void onXWalkReady();

    @Override
    protected void onResume() {
        super.onResume();
        if (!mReady) {
            mReady = true;
            onXWalkReady();
        }
    }
}
