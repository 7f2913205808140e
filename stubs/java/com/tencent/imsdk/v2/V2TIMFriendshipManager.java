// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): friend list and blacklist, held in memory per user.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMFriendshipManager {

    // userID -> 好友 / 黑名单，初始为空
    private final Map<String, List<V2TIMFriendInfo>> friends = new HashMap<>();
    private final Map<String, List<V2TIMFriendInfo>> blacklists = new HashMap<>();

    V2TIMFriendshipManager() {
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        answer(friends, callback);
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        answer(blacklists, callback);
    }

    /**
     * Answers with a copy of the logged-in user's list in lists (also for the group manager).
     */
    static <T> void answer(Map<String, List<T>> lists, V2TIMValueCallback<List<T>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, V2TIMManager.DESC_NOT_LOGGED_IN);
            return;
        }
        List<T> list;
        synchronized (lists) {
            list = new ArrayList<>(lists.computeIfAbsent(user, k -> new ArrayList<>()));
        }
        callback.onSuccess(list);
    }
}
