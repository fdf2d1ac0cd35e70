package com.jt.liaop.data.model_new;

/**
 * 下一等级信息。
 */
public class NextLevelEntity {
}
