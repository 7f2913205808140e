// Replacement for XXPermissions (com.hjq.permissions): checks permissions and asks the system
// for them. The answer is read back with checkSelfPermission when the activity comes back to the
// front after the system's permission dialog.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects permission names, then either reports at once or registers a lifecycle watcher on the
 * activity's application before asking the system. The watcher reports from the next onResume of
 * that same activity and unregisters itself, or only unregisters if the activity is destroyed
 * first.
 */
public final class XXPermissions {
    private static final int REQUEST_CODE = 1025;

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static boolean isGrantedPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * 全部已授予时立即回调；否则向系统申请，界面回到前台后按实际授予情况回调。
     * 不是 Activity 时没法申请，直接按现状回调。
     */
    public void request(OnPermissionCallback callback) {
        if (grantedPermissions().size() == mPermissions.size() || !(mContext instanceof Activity)) {
            report(callback);
            return;
        }
        Activity activity = (Activity) mContext;
        activity.getApplication().registerActivityLifecycleCallbacks(new ResultWatcher(activity, callback));
        ActivityCompat.requestPermissions(activity, mPermissions.toArray(new String[0]), REQUEST_CODE);
    }

    private List<String> grantedPermissions() {
        List<String> granted = new ArrayList<>();
        for (String permission : mPermissions) {
            if (isGrantedPermission(mContext, permission)) {
                granted.add(permission);
            }
        }
        return granted;
    }

    private void report(OnPermissionCallback callback) {
        List<String> granted = grantedPermissions();
        // Unlike XXPermissions, which reports denied permissions through a separate onDenied, this
        // stub always calls onGranted, even with an empty list and allGranted false.
        callback.onGranted(granted, granted.size() == mPermissions.size());
    }

    /**
     * 系统的权限对话框盖住 Activity；Activity 再次 onResume 时读回结果，只回调一次
     */
    private class ResultWatcher implements Application.ActivityLifecycleCallbacks {
        private final Activity mActivity;
        private final OnPermissionCallback mCallback;

        ResultWatcher(Activity activity, OnPermissionCallback callback) {
            mActivity = activity;
            mCallback = callback;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == mActivity) {
                mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                report(mCallback);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == mActivity) {
                mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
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
    }
}
