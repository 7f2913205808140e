// Stand-in for the OSET ad SDK (com.kc.openset): events of a reward video.
package com.kc.openset;

public interface OSETVideoListener {

    void onLoad();

    void onError(String message, String code);

    void onShow(String posId);

    void onClick();

    void onClose(String posId);

    void onVideoStart();

    void onVideoEnd(String posId);

    void onReward(String posId, int index);
}
