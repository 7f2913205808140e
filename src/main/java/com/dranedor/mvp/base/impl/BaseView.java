package com.dranedor.mvp.base.impl;

/**
 * MVP 中 View 层的基础接口
 */
public interface BaseView {
}
