/*
 * Shares a web link with a title and description to WeChat chat or timeline, QQ, Qzone or, for any
 * other platform string, the system share sheet, and builds the current user's invite link.
 * shareInvite picks gendered text from string resources, appends the channel to the invite link
 * and hands off to share, which branches on the platform. Results come back later: WeChat results
 * through the static WxCallbackHolder.authCallback, QQ results through a listener made by
 * qqListener, and each outcome is shown as a toast on the sharing activity.
 */
package com.jt.liaop.core.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.personal.me.InviteActivity;
import com.jt.liaop.wxapi.WxAuthCallback;
import com.jt.liaop.wxapi.WxCallbackHolder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享网页链接：weixin 微信好友，pengyouquan 朋友圈，qq QQ好友，kongjian QQ空间，其他用系统分享
 */
public class ShareHelper {

    private static final String INVITE_URL = "http://www.app-share.example/share/?invite=";

    /**
     * 邀请链接，带当前用户的 uid（邀请码）
     */
    public static String buildInviteUrl() {
        // The current user's uid is appended directly as the invite code, so user info must
        // already be loaded.
        return INVITE_URL + HeydoApplication.instance.getUserInfo().getUser().get_uid();
    }

    /**
     * 分享邀请链接，标题和内容按性别，channel 是分享渠道编号
     */
    public static void shareInvite(String platform, boolean isMale, Activity activity, String channel) {
        String title = activity.getString(isMale ? R.string.mantitle : R.string.womanTitle);
        String content = activity.getString(isMale ? R.string.manContent : R.string.womanContent);
        // QQ 的结果经 InviteActivity.onActivityResult 转给这个监听
        InviteActivity.qqListener = qqListener(activity);
        // No image is passed; with uid 123 and channel 2 the link ends in invite=123&channel=2.
        share(platform, activity, null, content, title, buildInviteUrl() + "&channel=" + channel);
    }

    /**
     * @param imageUrl 配图地址，可为空
     * @param desc     描述
     * @param url      点开后打开的网页
     */
    public static void share(String platform, final Activity activity, String imageUrl, String desc, String title, String url) {
        // Both WeChat platforms share one branch, as do both QQ platforms; inside a branch the
        // platform string only picks the scene or the SDK call.
        switch (platform) {
            case "weixin":
            case "pengyouquan":
                IWXAPI api = WXAPIFactory.createWXAPI(activity, Const2.ThirdPartyKeys.WECHAT_APP_ID, true);
                // Without WeChat installed nothing is sent and no callback is registered.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                api.registerApp(Const2.ThirdPartyKeys.WECHAT_APP_ID);
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = title;
                message.description = desc;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A time-based transaction tag makes each request distinguishable.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = message;
                // Anything other than "weixin" in this branch, that is "pengyouquan", goes to the
                // timeline.
                req.scene = "weixin".equals(platform) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                // 微信的结果由 WXEntryActivity 交给这里
                WxCallbackHolder.authCallback = new WxAuthCallback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                };
                api.sendReq(req);
                break;
            case "qq":
            case "kongjian":
                Bundle params = new Bundle();
                // Both QQ calls get the same title, summary and link; only the image key and its
                // type differ.
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", desc);
                params.putString("targetUrl", url);
                Tencent tencent = Tencent.createInstance(Const2.ThirdPartyKeys.QQ_APP_ID, activity);
                if ("qq".equals(platform)) {
                    params.putString("imageUrl", imageUrl);
                    params.putString("appName", "聊啪");
                    // QQ takes a single image URL, which may be null here.
                    tencent.shareToQQ(activity, params, qqListener(activity));
                } else {
                    // Qzone takes a list of image URLs; with no image the list is sent empty
                    // rather than holding a null.
                    ArrayList<String> imageUrls = new ArrayList<>();
                    if (imageUrl != null) {
                        imageUrls.add(imageUrl);
                    }
                    params.putStringArrayList("imageUrl", imageUrls);
                    tencent.shareToQzone(activity, params, qqListener(activity));
                }
                break;
            default:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Other apps receive only text: the title, a space, then the link.
                intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
                activity.startActivity(Intent.createChooser(intent, title));
                break;
        }
    }

    /**
     * Builds a fresh listener bound to the given activity, mapping completion, error and cancel to
     * the same three toasts as the WeChat callback.
     */
    private static IUiListener qqListener(final Activity activity) {
        return new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        };
    }
}
