/*
 * A lazily built singleton that reports whether the device has a connected active network. init
 * must be given the Application before isNetworkAvailable is called, because that method fetches
 * the ConnectivityManager from the stored Application.
 */
package com.dranedor.utils.net;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态管理
 */
public class NetworkManager {

    /**
     * This field is volatile so that a thread which sees a non-null instance in the unlocked first
     * check also sees it fully constructed.
     */
    private static volatile NetworkManager mInstance;

    private Application mApplication;

    private NetworkManager() {
    }

    public static NetworkManager getDefault() {
        if (mInstance == null) {
            synchronized (NetworkManager.class) {
                if (mInstance == null) {
                    mInstance = new NetworkManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }

    /**
     * 当前是否有可用网络
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo returns null, which is reported as
        // false. An active network that is not connected is also false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
