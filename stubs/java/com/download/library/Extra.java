// Replacement for the Downloader library (com.download.library): what one download was asked
// for (url, headers, retries) and the file it writes.
package com.download.library;

import java.io.File;
import java.util.Map;

public class Extra {
    private final String mUrl;
    private final Map<String, String> mHeaders;
    private final int mRetry;
    private File mFile;

    Extra(String url, Map<String, String> headers, int retry) {
        mUrl = url;
        mHeaders = headers;
        mRetry = retry;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public int getRetry() {
        return mRetry;
    }

    /**
     * 目标文件，收到响应头之前为 null
     */
    public File getFile() {
        return mFile;
    }

    void setFile(File file) {
        mFile = file;
    }
}
