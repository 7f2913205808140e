// Stand-in for the OSET ad SDK (com.kc.openset): answer of the server-side reward check.
package com.kc.openset.ad;

@FunctionalInterface
public interface OSETVerifyListener {

    void verify(boolean isVerify);
}
