package com.jt.liaop;

/**
 * 全局状态
 */
public class GlobalState {
    /** 初始化请求已成功 */
    public static boolean networkReady;
    /** 正在聊天的对方uid */
    public static String currentChatUid;
}
