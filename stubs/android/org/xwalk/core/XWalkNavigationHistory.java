/*
 * Stand-in for Crosswalk's XWalkNavigationHistory (org.xwalk.core), a web runtime that no registry
 * serves: the URLs that its XWalkView loaded, and the one it shows.
 */
package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD, FORWARD
    }

    private final XWalkView mView;
    private final List<String> mUrls = new ArrayList<>();
    private int mCurrent = -1;

    XWalkNavigationHistory(XWalkView view) {
        mView = view;
    }

    void add(String url) {
        mUrls.subList(mCurrent + 1, mUrls.size()).clear();
        mUrls.add(url);
        mCurrent++;
    }

    public boolean canGoBack() {
        return mCurrent > 0;
    }

    public void navigate(Direction direction, int steps) {
        int index = direction == Direction.BACKWARD ? mCurrent - steps : mCurrent + steps;
        if (index >= 0 && index < mUrls.size()) {
            mCurrent = index;
            mView.show(mUrls.get(index));
        }
    }
}
