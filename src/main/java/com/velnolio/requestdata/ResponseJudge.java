/*
 * Called on the worker thread with each 2xx body; returning false makes RequestTask report
 * LOAD_ERROR with that body.
 */
package com.velnolio.requestdata;

/**
 * 判断返回内容是否表示成功
 */
public interface ResponseJudge {
    boolean judge(String json);
}
