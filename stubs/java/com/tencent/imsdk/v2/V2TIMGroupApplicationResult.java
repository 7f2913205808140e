// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the group application list of the logged-in user.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupApplicationResult {

    private final List<V2TIMGroupApplication> groupApplicationList;

    V2TIMGroupApplicationResult(List<V2TIMGroupApplication> list) {
        // 交给调用方的是副本
        groupApplicationList = new ArrayList<>(list);
    }

    public List<V2TIMGroupApplication> getGroupApplicationList() {
        return groupApplicationList;
    }
}
