/*
 * Stand-in for Crosswalk's XWalkResourceClient (org.xwalk.core), a web runtime that no registry
 * serves. XWalkView calls onLoadFinished when a load is done.
 */
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
