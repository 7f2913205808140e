/*
 * Application subclass that stores itself as a static singleton and, in onCreate, sets up app-wide
 * libraries in a fixed order. The order is screen-adaptation units, utilities, image loading
 * against the HTTP base URL, network monitoring, debug logging, activity tracking, a global RxJava
 * error handler, crash handling and MMKV storage.
 */
package com.dranedor.common;

import android.app.Application;

import com.dranedor.imageloader.loader.ImageLoader;
import com.dranedor.net.HttpController;
import com.dranedor.utils.AppManager;
import com.dranedor.utils.CrashHandler;
import com.dranedor.utils.MMKVUtil;
import com.dranedor.utils.Utils;
import com.dranedor.utils.net.NetworkManager;
import com.tencent.mmkv.MMKV;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

import timber.log.Timber;

public class BaseApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the system has created the
     * application.
     */
    private static BaseApplication _instance;

    public static BaseApplication getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        configUnits();
        Utils.init(this);
        ImageLoader.init(this, HttpController.BASE_URL);
        NetworkManager.getDefault().init(this);
        // Timber logs nothing until a tree is planted, which happens only when
        // CommonConfig.isDeubg is true.
        setDebug(CommonConfig.isDeubg);
        AppManager.getInstance().init(this);
        setRxJavaErrorHandler();
        CrashHandler.getInstance().init(this);
        MMKV.initialize(this);
        MMKVUtil.getInstance();
    }

    public void setDebug(boolean isDeubg) {
        if (isDeubg)
            Timber.plant(new Timber.DebugTree());
    }

    /**
     * 统一处理RxJava未被捕获的异常，仅记录日志
     */
    private void setRxJavaErrorHandler() {
        // Replaces RxJava's default handling of undeliverable errors; only the message text is
        // logged, so the stack trace is not recorded.
        RxJavaPlugins.setErrorHandler(e -> Timber.e("RxJava Exception：" + e.getMessage()));
    }

    //AutoSize 配置
    private void configUnits() {
        // Scales by screen width and adapts only the mm subunit, leaving dp and sp values
        // unscaled.
        AutoSizeConfig.getInstance()
                .setBaseOnWidth(true)
                .setCustomFragment(true)
                .getUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false)
                .setSupportSubunits(Subunits.MM);
    }
}
