// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): joined groups, held in memory per user.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMGroupManager {

    // userID -> 已加入的群，初始为空；API 服务端建群时加入
    private final Map<String, List<V2TIMGroupInfo>> joinedGroups = new HashMap<>();

    V2TIMGroupManager() {
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        V2TIMFriendshipManager.answer(joinedGroups, callback);
    }

    /**
     * Not an SDK member: the IM server's side of a group that the app's server creates with userID
     * as its owner (called by the API server stand-in).
     */
    public void addJoinedGroup(String userID) {
        synchronized (joinedGroups) {
            joinedGroups.computeIfAbsent(userID, k -> new ArrayList<>()).add(new V2TIMGroupInfo());
        }
    }
}
