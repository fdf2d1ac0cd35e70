/*
 * Receives each request's outcome on the main thread, tagged with the request code the task was
 * built with; onFailure gets either an HTTP status text, an exception text or the rejected body as
 * its message.
 */
package com.velnolio.callback;

import com.velnolio.requestdata.FProtocol;

/**
 * 请求结果回调，在主线程调用
 */
public interface RequestCallback {
    void onSuccess(int requestCode, String response);

    void onFailure(int requestCode, FProtocol.NetDataProtocol.ResponseStatus status, String message);
}
