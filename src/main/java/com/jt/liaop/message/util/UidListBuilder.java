/*
 * Joins user ids with commas, so ["12","34"] becomes "12,34", for a batch user lookup.
 */
package com.jt.liaop.message.util;

import android.text.TextUtils;

import java.util.List;

/**
 * 批量查询用户信息时的 uids 参数：逗号分隔，空列表得到空串。
 */
public class UidListBuilder {

    public static String join(List<String> uids) {
        return TextUtils.join(",", uids);
    }
}
