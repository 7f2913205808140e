// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): one entry of the friend list or blacklist.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {

    private String userID;

    public String getUserID() {
        return userID;
    }
}
