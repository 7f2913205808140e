// Replacement for the jsbridge library (com.github.lzyzsd.jsbridge): a handler that the page
// calls by name through the bridge.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /**
     * @param data     页面传来的数据
     * @param function 回复页面
     */
    void handler(String data, CallBackFunction function);
}
