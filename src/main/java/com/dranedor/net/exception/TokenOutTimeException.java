/*
 * Extends IOException, so it can be thrown wherever I/O errors are declared.
 */
package com.dranedor.net.exception;

import java.io.IOException;

/**
 * 登录token过期
 */
public class TokenOutTimeException extends IOException {
    public TokenOutTimeException(String message) {
        super(message);
    }
}
