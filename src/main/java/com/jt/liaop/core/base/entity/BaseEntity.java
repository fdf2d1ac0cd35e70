package com.jt.liaop.core.base.entity;

/**
 * 无字段的实体基类（子类自己声明 status 等字段）。
 */
public class BaseEntity {
}
