package com.dranedor.common;

/**
 * Handler 意图，目前没有成员
 */
public interface HandlerAction {
}
