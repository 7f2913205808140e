// Replacement for the Downloader library (com.download.library): the entry point that makes
// download requests (see ResourceRequest).
package com.download.library;

import android.content.Context;

public class DownloadImpl {
    private final Context mContext;

    private DownloadImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 只持有应用 Context，没有别的共享状态，所以每次给一个新的
     */
    public static DownloadImpl getInstance(Context context) {
        return new DownloadImpl(context);
    }

    public ResourceRequest url(String url) {
        return new ResourceRequest(mContext, url);
    }
}
