// 代替 QQ 互联 SDK 的 Tencent：这里没有 QQ 应用，登录和分享都以“未安装QQ”回调 onError。
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Here onError comes before the call returns; the real SDK opens QQ or a web page first.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        noQq(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        noQq(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        noQq(listener);
    }

    /** 没有打开过 QQ 的页面，所以没有要转交的结果 */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    private void noQq(IUiListener listener) {
        listener.onError(new UiError(-1, "未安装QQ", "本机没有 QQ 应用"));
    }
}
