// Stands in for the Tencent IM SDK: the result of a call with a value, on the main thread.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onSuccess(T data);

    void onError(int code, String desc);
}
