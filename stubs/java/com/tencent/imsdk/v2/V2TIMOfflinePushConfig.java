// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): offline push registration (certificate id + device token).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {

    private final long businessID;
    private final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        this.businessID = businessID;
        this.token = token;
    }

    @Override
    public String toString() {
        return "V2TIMOfflinePushConfig{businessID=" + businessID + ", token=" + token + "}";
    }
}
