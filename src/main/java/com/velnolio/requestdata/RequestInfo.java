/*
 * Carries a request's method, address and parameters, defaulting to GET with an empty map;
 * RequestBuilder sets the fields and RequestTask reads them.
 */
package com.velnolio.requestdata;

import java.util.HashMap;

/**
 * 一次请求的方式、地址与参数
 */
public class RequestInfo {
    FProtocol.HttpMethod method = FProtocol.HttpMethod.GET;
    String url;
    HashMap<String, String> params = new HashMap<>();

    public FProtocol.HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the live map, so a QueryBuilder can add entries such as a signature.
     */
    public HashMap<String, String> getParams() {
        return params;
    }
}
