package com.jt.liaop.live.im.callback;

/**
 * module: 基本接口contract
 */
public interface BaseCallback {

}
