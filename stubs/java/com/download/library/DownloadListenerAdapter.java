// Replacement for the Downloader library (com.download.library): the listener of one download,
// every callback on the main thread; the defaults do nothing.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter implements DownloadingListener {

    /**
     * 收到响应头、开始写文件时
     */
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    @Override
    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    /**
     * 结束时：成功 throwable 为 null、path 是文件；失败 path 为 null
     *
     * @return 是否已处理（这个替代品不看返回值）
     */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
