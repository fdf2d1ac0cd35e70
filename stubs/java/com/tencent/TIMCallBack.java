// Stands in for the Tencent IM SDK: the result of a call without a value, on the main thread.
package com.tencent;

public interface TIMCallBack {
    void onSuccess();

    void onError(int code, String desc);
}
