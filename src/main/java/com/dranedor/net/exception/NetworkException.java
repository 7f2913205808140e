/*
 * Extends IOException, so an interceptor can throw it through OkHttp's call chain.
 */
package com.dranedor.net.exception;

import java.io.IOException;

/**
 * 当前设备无网络
 */
public class NetworkException extends IOException {
    public NetworkException(String message) {
        super(message);
    }
}
