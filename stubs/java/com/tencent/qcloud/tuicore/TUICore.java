// Stand-in for the Tencent UI kit core (com.tencent.qcloud.tuicore): the by-name screen starter.
package com.tencent.qcloud.tuicore;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.imsdk.v2.V2TIMManager;

public class TUICore {

    private static final String TAG = "TUICore";

    private TUICore() {
    }

    /**
     * Starts the screen named activityName in the app's package, with param as extras, from the
     * application context kept by TUILogin.login / V2TIMManager.initSDK.
     */
    public static void startActivity(String activityName, Bundle param) {
        Context context = V2TIMManager.getInstance().getContext();
        if (context == null) {
            Log.w(TAG, "startActivity " + activityName + ": IM SDK not initialised");
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), activityName));
        if (param != null) {
            intent.putExtras(param);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 聊天界面不在本工程内重建
            Log.w(TAG, "startActivity " + activityName + ": " + e.getMessage());
        }
    }
}
