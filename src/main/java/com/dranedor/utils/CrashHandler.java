/*
 * Singleton that init installs as the process-wide default handler for uncaught exceptions. On a
 * crash it logs through Timber and writes the stack trace to a timestamped file under the app's
 * files/crash directory. It then passes the exception to the handler that was the default before
 * init, so the platform's usual crash handling still follows.
 */
package com.dranedor.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import timber.log.Timber;

/**
 * 未捕获异常处理：记录崩溃信息（Timber 和 files/crash 目录下的文件），再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static volatile CrashHandler mInstance;

    private Context mContext;

    //原来的默认处理器
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (mInstance == null) {
            synchronized (CrashHandler.class) {
                if (mInstance == null) {
                    mInstance = new CrashHandler();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        // Keeps the application context, so the handler does not hold on to an activity.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复 init 时不能把自己当成原来的处理器，否则崩溃时会无限递归
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Timber.e(throwable, "Crash in thread " + thread.getName());
        saveCrashFile(throwable);
        if (mDefaultHandler != null) {
            // With no earlier handler, the exception is only logged and saved.
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * 写入 files/crash/crash_时间戳.log
     */
    private void saveCrashFile(Throwable throwable) {
        File dir = new File(mContext.getFilesDir(), "crash");
        // Gives up without writing when the directory cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
        // try-with-resources closes the writer even if printing fails.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            Timber.e(e, "save crash file failed");
        }
    }
}
