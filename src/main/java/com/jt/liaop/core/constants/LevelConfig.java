/*
 * Mutable static pair holding the level range; both fields stay 0 until written.
 */
package com.jt.liaop.core.constants;

/**
 * 服务器下发的等级区间（FirstActicity 初始化时写入）
 */
public class LevelConfig {
    public static int levelLow;
    public static int levelHigh;
}
