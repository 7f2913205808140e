package com.sollavex.tencent.utils;

import android.os.Bundle;

import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILoginConfig;

public class TUIUtils {

    /**
     * Opens the IM screen registered under activityName, with param as its extras.
     */
    public static void startActivity(String activityName, Bundle param) {
        TUICore.startActivity(activityName, param);
    }

    public static TUILoginConfig getLoginConfig() {
        return new TUILoginConfig();
    }
}
