// Replacement for the Downloader library (com.download.library): the progress callback of a download.
package com.download.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public interface DownloadingListener {

    /**
     * 标明回调在主线程（这个替代品的回调都在主线程）
     */
    @Target(ElementType.METHOD)
    @interface MainThread {
    }

    /**
     * @param loaded   已下载字节数
     * @param length   总长度，未知时为 -1
     * @param usedTime 已用时间（毫秒）
     */
    void onProgress(String url, long loaded, long length, long usedTime);
}
