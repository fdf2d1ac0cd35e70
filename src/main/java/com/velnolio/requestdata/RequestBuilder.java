/*
 * Fluent setters that write straight into one RequestTask and its RequestInfo, so build returns
 * that same task and any setter called later still changes it. The constructor is package-private,
 * so a builder comes from RequestTask.builder().
 */
package com.velnolio.requestdata;

import java.util.HashMap;

/**
 * 组装一次请求：地址、请求标识、方式、参数、成功判定
 */
public class RequestBuilder {
    private final RequestTask task;

    RequestBuilder(RequestTask task) {
        this.task = task;
    }

    public RequestBuilder url(String url) {
        task.info.url = url;
        return this;
    }

    public RequestBuilder requestKey(int requestKey) {
        task.requestKey = requestKey;
        return this;
    }

    public RequestBuilder method(FProtocol.HttpMethod method) {
        task.info.method = method;
        return this;
    }

    /**
     * Replaces the whole parameter map rather than merging into it, and the task keeps the
     * caller's map, so later edits to that map reach the request.
     */
    public RequestBuilder params(HashMap<String, String> params) {
        task.info.params = params;
        return this;
    }

    public RequestBuilder setJudge(ResponseJudge judge) {
        task.judge = judge;
        return this;
    }

    public RequestBuilder queryBuilder(QueryBuilder queryBuilder) {
        task.queryBuilder = queryBuilder;
        return this;
    }

    public RequestTask build() {
        return task;
    }
}
