package com.jt.liaop.core.base.bean;

/**
 * 列表项实体基类。
 */
public class BaseItemBean {
}
