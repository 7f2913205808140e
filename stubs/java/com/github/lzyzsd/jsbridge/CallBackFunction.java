// Replacement for the jsbridge library (com.github.lzyzsd.jsbridge): the answer to one call
// from the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
