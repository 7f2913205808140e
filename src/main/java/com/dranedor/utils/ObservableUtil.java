/*
 * Singleton wrapper that runs RxJava's intervalRange on its default computation scheduler and
 * delivers each value on the Android main thread.
 */
package com.dranedor.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * RxJava 定时工具
 */
public class ObservableUtil {

    private static volatile ObservableUtil mInstance;

    private ObservableUtil() {
    }

    public static ObservableUtil getInstance() {
        if (mInstance == null) {
            synchronized (ObservableUtil.class) {
                if (mInstance == null) {
                    mInstance = new ObservableUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 依次发出 start 到 start + count - 1，在主线程回调
     *
     * @param initialDelay 第一次发出前的延迟（毫秒）
     * @param period       间隔（毫秒）
     */
    public Disposable intervalRange(long start, long count, long initialDelay, long period, Consumer<Long> onNext) {
        // Emits count values: start 5, count 3, initialDelay 0 and period 1000 give 5, 6, 7 one
        // second apart. Disposing the returned Disposable stops it early.
        return Observable.intervalRange(start, count, initialDelay, period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }
}
