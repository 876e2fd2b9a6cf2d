/*
 * Stand-in for Crosswalk's XWalkView (org.xwalk.core), a web runtime that no registry serves. It
 * renders nothing: it keeps the URLs it loads as its history and reports each load as finished to
 * its resource client on the main looper.
 */
package org.xwalk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    private final XWalkNavigationHistory mHistory = new XWalkNavigationHistory(this);
    private XWalkResourceClient mResourceClient;
    private String mUserAgent;
    private String mUrl;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserAgentString(String userAgent) {
        // Only stored here, since nothing is fetched that could send it.
        mUserAgent = userAgent;
    }

    public String getUserAgentString() {
        return mUserAgent;
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return mHistory;
    }

    public String getUrl() {
        return mUrl;
    }

    public void load(String url, String content) {
        // The content argument is ignored; Crosswalk would render it with url as its base.
        mHistory.add(url);
        show(url);
    }

    void show(final String url) {
        mUrl = url;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mResourceClient != null) {
                    mResourceClient.onLoadFinished(XWalkView.this, url);
                }
            }
        });
    }
}
