// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): one joined group; the app only counts them.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
}
