package com.jt.liaop.util;

import com.jt.liaop.core.constants.Const2;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名：_s_ = MD5(METHOD:/path:sortedQuery:ts)，_t_ = ts
 * path 为去掉参数和根地址的请求地址，sortedQuery 为按 key 排序、URL 编码后的 k=v&k=v
 */
public class RequestSigner {

    /**
     * 带签名的 GET 地址：url?参数&_t_=ts&_s_=签名
     */
    public static String sign(String url, Map<String, String> params, String ts) {
        String query = buildSortedQuery(params);
        StringBuilder sb = new StringBuilder(url).append('?');
        if (query.length() > 0) {
            sb.append(query).append('&');
        }
        return sb.append("_t_=").append(ts)
                .append("&_s_=").append(sign("GET", url, params, ts)).toString();
    }

    /**
     * 只返回签名
     */
    public static String sign(String method, String url, Map<String, String> params, String ts) {
        String path = url;
        int pos = path.indexOf('?');
        if (pos >= 0) {
            path = path.substring(0, pos);
        }
        path = path.replace(Const2.UrlConfig.ROOT_URL, "");
        return md5(method + ":/" + path + ":" + buildSortedQuery(params) + ":" + ts);
    }

    private static String buildSortedQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
