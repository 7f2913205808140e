/*
 * Singleton that tracks live activities through the Application lifecycle callbacks that init
 * registers. Each created activity is appended to a list and removed when it is destroyed, so the
 * last entry is the most recently created activity still alive. getCurrentActivity, openActivity
 * and finishActivity all read that list. openActivity also needs the Application saved by init, so
 * init must run first.
 */
package com.dranedor.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理：通过生命周期回调记录所有已创建、未销毁的 Activity
 */
public class AppManager {

    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    private static volatile AppManager mInstance;

    private Application mApplication;

    //Activity 栈，最后一个是当前页面
    private final List<Activity> mActivityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (mInstance == null) {
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new AppManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Application application) {
        mApplication = application;
        // 重新初始化时丢弃旧的记录
        mActivityStack.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creation order, not resume order, decides which activity counts as on top.
                mActivityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityStack.remove(activity);
            }
        });
    }

    /**
     * 当前页面（栈顶），没有时返回 null
     */
    public Activity getCurrentActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.get(mActivityStack.size() - 1);
    }

    /**
     * 打开页面：有当前页面时从它启动，否则从 Application 以新任务启动
     */
    public void openActivity(Class<?> clazz) {
        Activity current = getCurrentActivity();
        if (current != null) {
            // Starting from the top activity keeps the new page in that activity's task.
            current.startActivity(new Intent(current, clazz));
        } else {
            Intent intent = new Intent(mApplication, clazz);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.startActivity(intent);
        }
    }

    /**
     * 关闭该类的所有页面
     */
    public void finishActivity(Class<?> clazz) {
        // 遍历副本，finish 之后的销毁回调会修改原列表
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            // The class must match exactly, so instances of subclasses of clazz stay open.
            if (activity.getClass().equals(clazz)) {
                activity.finish();
            }
        }
    }
}
