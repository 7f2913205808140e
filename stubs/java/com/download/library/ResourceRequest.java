// Replacement for the Downloader library (com.download.library): one download request; enqueue()
// fetches the URL through OkHttp on a background thread into the app's files dir "Download" and
// reports start, progress and result to the listener on the main thread.
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResourceRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    // 进度回调的最小间隔（毫秒）
    private static final long PROGRESS_INTERVAL = 1000;
    private static final long QUICK_PROGRESS_INTERVAL = 100;

    private final Context mContext;
    private final String mUrl;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private int mRetry;
    private long mBlockMaxTime;
    private boolean mQuickProgress;

    ResourceRequest(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    /**
     * 更密的进度回调
     */
    public ResourceRequest quickProgress() {
        mQuickProgress = true;
        return this;
    }

    /**
     * 名字为空的忽略
     */
    public ResourceRequest addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            mHeaders.put(name, value);
        }
        return this;
    }

    /**
     * 这个替代品不显示下载通知
     */
    public ResourceRequest setEnableIndicator(boolean enableIndicator) {
        return this;
    }

    /**
     * 这个替代品下载完不自动打开文件，也不做 MD5 校验
     */
    public ResourceRequest autoOpenIgnoreMD5() {
        return this;
    }

    /**
     * IOException 时最多再试几次
     */
    public ResourceRequest setRetry(int retry) {
        mRetry = retry;
        return this;
    }

    /**
     * 读数据最长阻塞时间（毫秒），用作读超时
     */
    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        mBlockMaxTime = blockMaxTime;
        return this;
    }

    /**
     * 后台下载，回调在主线程
     */
    public void enqueue(DownloadListenerAdapter listener) {
        Extra extra = new Extra();
        Thread thread = new Thread(new Task(extra, listener), "download");
        thread.setDaemon(true);
        thread.start();
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 文件名：先看 Content-Disposition，再取 URL 最后一段
     */
    static String fileName(String contentDisposition, HttpUrl url) {
        String name = null;
        if (contentDisposition != null) {
            Matcher matcher = FILE_NAME.matcher(contentDisposition);
            if (matcher.find()) {
                name = matcher.group(1).trim();
            }
        }
        if (TextUtils.isEmpty(name)) {
            List<String> segments = url.pathSegments();
            name = segments.get(segments.size() - 1);
        }
        if (TextUtils.isEmpty(name)) {
            name = "download";
        }
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    private File downloadDir() {
        File dir = mContext.getExternalFilesDir("Download");
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "Download");
        }
        dir.mkdirs();
        return dir;
    }

    private class Task implements Runnable {
        private final Extra mExtra;
        private final DownloadListenerAdapter mListener;
        private final long mStartTime = SystemClock.elapsedRealtime();
        private boolean mStarted;

        Task(Extra extra, DownloadListenerAdapter listener) {
            mExtra = extra;
            mListener = listener;
        }

        @Override
        public void run() {
            Throwable error = null;
            for (int attempt = 0; attempt <= mRetry; attempt++) {
                try {
                    File file = fetch();
                    postToMain(() -> mListener.onResult(null, Uri.fromFile(file), mUrl, mExtra));
                    return;
                } catch (IOException e) {
                    // 网络或写文件出错，重试
                    error = e;
                } catch (RuntimeException e) {
                    // 如 URL 不合法，重试也没用
                    error = e;
                    break;
                }
            }
            Throwable failure = error;
            postToMain(() -> mListener.onResult(failure, null, mUrl, mExtra));
        }

        private File fetch() throws IOException {
            Request.Builder builder = new Request.Builder().url(mUrl);
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            Request request = builder.build();
            OkHttpClient client = CLIENT;
            if (mBlockMaxTime > 0) {
                client = CLIENT.newBuilder().readTimeout(mBlockMaxTime, TimeUnit.MILLISECONDS).build();
            }
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + mUrl);
                }
                ResponseBody body = response.body();
                long length = body.contentLength();
                String disposition = response.header("Content-Disposition");
                MediaType type = body.contentType();
                String mimetype = type == null ? null : type.type() + "/" + type.subtype();
                File file = new File(downloadDir(), fileName(disposition, response.request().url()));
                if (!mStarted) {
                    mStarted = true;
                    String userAgent = request.header("User-Agent");
                    postToMain(() -> mListener.onStart(mUrl, userAgent, disposition, mimetype, length, mExtra));
                }

                // 先写临时文件，写完再改名
                File temp = new File(file.getPath() + ".download");
                long interval = mQuickProgress ? QUICK_PROGRESS_INTERVAL : PROGRESS_INTERVAL;
                long loaded = 0;
                long lastReport = SystemClock.elapsedRealtime();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        loaded += read;
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastReport >= interval) {
                            lastReport = now;
                            reportProgress(loaded, length, now - mStartTime);
                        }
                    }
                }
                reportProgress(loaded, length, SystemClock.elapsedRealtime() - mStartTime);
                if (file.exists() && !file.delete() || !temp.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
                return file;
            }
        }

        private void reportProgress(long loaded, long length, long usedTime) {
            postToMain(() -> mListener.onProgress(mUrl, loaded, length, usedTime));
        }
    }
}
