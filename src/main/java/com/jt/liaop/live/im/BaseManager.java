package com.jt.liaop.live.im;

/**
 * 模块管理者
 */

public abstract class BaseManager {

    /**
     * 模块释放
     */
    public abstract void release();
}
