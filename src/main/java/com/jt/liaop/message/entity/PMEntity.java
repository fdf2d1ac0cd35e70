package com.jt.liaop.message.entity;

/**
 * 消息列表项（JsonDao 解析用）。
 */
public class PMEntity {
}
