package com.jt.liaop.live.gift.enity;

/**
 * 礼物（聊天里的礼物消息、礼物列表 "results" 的一项）。
 */
public class GiftEntity {
}
