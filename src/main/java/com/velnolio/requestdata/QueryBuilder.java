/*
 * Hook that RequestTask runs on its worker thread just before the parameters are encoded, so
 * entries it adds are sent.
 */
package com.velnolio.requestdata;

/**
 * 发送前补全请求参数（如签名）
 */
public interface QueryBuilder {
    void buildQuery(RequestInfo request);
}
