// Stand-in for the OSET ad SDK (com.kc.openset): no ad network; plays an empty reward video
// through the listener's callbacks, and its reward check answers "not verified".
package com.kc.openset.ad;

import android.app.Activity;

import com.kc.openset.OSETVideoListener;

public class OSETRewardVideoCache {

    private static final OSETRewardVideoCache INSTANCE = new OSETRewardVideoCache();

    // 奖励校验结果；没有设置方法，只有测试能通过反射改
    private static boolean verified = false;

    private Activity context;
    private String posId;
    private String userId;
    private boolean loaded;
    private OSETVideoListener listener;

    private OSETRewardVideoCache() {
    }

    public static OSETRewardVideoCache getInstance() {
        return INSTANCE;
    }

    public OSETRewardVideoCache setContext(Activity context) {
        this.context = context;
        return this;
    }

    public OSETRewardVideoCache setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public OSETRewardVideoCache setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * "Loads" the empty ad; the cache then stays ready for every showAd.
     */
    public void startLoad() {
        loaded = true;
    }

    public OSETRewardVideoCache setOSETVideoListener(OSETVideoListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Plays the empty ad on the calling thread: onLoad, onShow, onVideoStart, onVideoEnd, onReward,
     * onClose. Without startLoad it calls onError("no ad loaded", "-1").
     */
    public void showAd(Activity activity) {
        if (!loaded) {
            listener.onError("no ad loaded", "-1");
            return;
        }
        listener.onLoad();
        listener.onShow(posId);
        listener.onVideoStart();
        listener.onVideoEnd(posId);
        listener.onReward(posId, 0);
        listener.onClose(posId);
    }

    /**
     * There is no ad server to confirm the reward: answers false unless a test set verified.
     */
    public void verify(String posId, OSETVerifyListener listener) {
        listener.verify(verified);
    }
}
