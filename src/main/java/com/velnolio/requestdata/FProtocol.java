/*
 * Holds the HTTP method names RequestTask hands to HttpURLConnection and the two failure kinds a
 * request can report.
 */
package com.velnolio.requestdata;

/**
 * 网络请求协议：请求方式与结果状态
 */
public class FProtocol {

    public enum HttpMethod {
        GET, POST;

        /**
         * Returns the constant's own name, GET or POST, which is the exact string setRequestMethod
         * expects.
         */
        public String toValue() {
            return name();
        }
    }

    public static class NetDataProtocol {

        public enum ResponseStatus {
            /** 网络不通：连接失败或读写中断 */
            LOAD_NET_DISCONNENT,
            /** 服务器出错，或返回内容未通过判定 */
            LOAD_ERROR
        }
    }
}
