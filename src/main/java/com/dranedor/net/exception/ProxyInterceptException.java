/*
 * Extends IOException, so ProxyInterceptor can throw it from intercept.
 */
package com.dranedor.net.exception;

import java.io.IOException;

/**
 * 设备设置了网络代理
 */
public class ProxyInterceptException extends IOException {
    public ProxyInterceptException(String message) {
        super(message);
    }
}
