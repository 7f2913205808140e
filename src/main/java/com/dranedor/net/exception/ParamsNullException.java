/*
 * Extends IOException, so it can be thrown wherever I/O errors are declared.
 */
package com.dranedor.net.exception;

import java.io.IOException;

/**
 * 请求参数为空
 */
public class ParamsNullException extends IOException {
    public ParamsNullException(String message) {
        super(message);
    }
}
