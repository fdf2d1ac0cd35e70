/*
 * Shows a share screen whose image or button opens a bottom dialog offering WeChat chat, WeChat
 * Moments, QQ, Qzone and a copy-link option. A tap in the dialog puts a fresh FourCounters record
 * in the static shareRecord and sets a channel code. shareByChannel then picks the gendered title
 * and text, and shareWebpage sends a webpage message through the WeChat API or posts a QQ or Qzone
 * share on the main handler. The SDK result callbacks pass the record to InviteUpdater, and on
 * success reportShare sends a signed request whose response onRequestSuccess turns into the reward
 * view. QQ and Qzone results come back through onActivityResult, which hands them to the listener
 * kept in uiListener.
 */
package com.jt.liaop.personal.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolio.utils.DensityUtils;
import com.google.gson.Gson;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.data.model_new.UserEntity;
import com.jt.liaop.personal.entity.FourCounters;
import com.jt.liaop.personal.entity.ShareInfo;
import com.jt.liaop.util.ImageUtil;
import com.jt.liaop.util.RequestSigner;
import com.jt.liaop.wxapi.WxAuthCallback;
import com.jt.liaop.wxapi.WxCallbackHolder;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Name : ShareActivity
 * <p>
 * Description : 分享
 */
public class ShareActivity extends com.jt.liaop.core.base.ui.BaseActivity implements View.OnClickListener {

    // 微信分享sdk
    private IWXAPI wxApi;
    /**
     * QQ and Qzone result listener from the latest shareWebpage call; onActivityResult forwards
     * results to it, and it stays null until shareWebpage has run once.
     */
    private IUiListener uiListener;
    /**
     * Built on the first showShareDialog call and reused for every later show.
     */
    private Dialog shareDialog;
    private ImageView shareImage;
    private ImageView luckyMoneyImage;
    private TextView shareDesc;
    /**
     * Counters for the current share attempt. The first counter holds the channel index 0 to 3,
     * the third is set to 1, the second to 0, and the fourth to 1 only on success. Being static,
     * it is read by the result callbacks at the moment they fire.
     */
    public static FourCounters shareRecord;
    private Button shareButton;
    private TextView shareBonus;
    private TextView bonusDesc;
    private CheckBox shareCheckBox;

    private static final int REQUEST_CODE = 1;
    /**
     * Gender and the four title and content strings are loaded once, with the dialog, and
     * shareByChannel reads them from then on.
     */
    private boolean isMan;
    private String manTitle;
    private String womanTitle;
    private String manContent;
    private String womanContent;
    /**
     * Code sent as share_channel by reportShare: "0" WeChat chat, "1" Moments, "2" QQ, "3" Qzone,
     * matching the first counter of shareRecord.
     */
    private String shareChannel;

    @Override
    protected int getLayoutId() {
        // Replaces InviteUpdater's pending list with a new empty one whenever the layout id is
        // asked for.
        InviteUpdater.pendingInvites = new ArrayList<>();
        return R.layout.activity_share;
    }

    @Override
    protected String getTitleText() {
        return "分享";
    }


    @Override
    protected void bindRootView(View rootView) {
        shareImage = (ImageView) findViewById(R.id.share);
        luckyMoneyImage = (ImageView) findViewById(R.id.lucky_money);
        shareDesc = (TextView) findViewById(R.id.share_des);

        shareButton = (Button) findViewById(R.id.bt_share);
        shareBonus = (TextView) findViewById(R.id.share_bonus);
        bonusDesc = (TextView) findViewById(R.id.bouns_des);

        shareImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The WeChat API is created and registered with the app id while the views are bound,
        // before any click can reach shareWebpage, which sends through wxApi for both WeChat
        // scenes.
        wxApi = WXAPIFactory.createWXAPI(this, Const2.ThirdPartyKeys.WECHAT_APP_ID, true);
        wxApi.registerApp(Const2.ThirdPartyKeys.WECHAT_APP_ID);
    }

    @Override
    protected void initViews() {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());

        Map<String, String> params = new HashMap<>();
        params.put("", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The share image and the share button both open the same dialog.
            case R.id.share:
            case R.id.bt_share:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    // 底部分享对话窗体
    private void showShareDialog() {

        // The dialog, its width and its single shared click listener are set up only once; later
        // calls just show it again.
        if (shareDialog == null) {
            isMan = HeydoApplication.instance.getUserInfo().getUser().isMan();
            manTitle = getString(R.string.mantitle);
            womanTitle = getString(R.string.womanTitle);
            manContent = getString(R.string.manContent);
            womanContent = getString(R.string.womanContent);
            shareDialog = new Dialog(this, R.style.dialog_style_bottom);
            shareDialog.setContentView(R.layout.share_layout);
            // Stretches the dialog window to the full screen width so the bottom sheet spans the
            // screen.
            WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();
            params.width = DensityUtils.getScreenWidth(this);
            shareDialog.getWindow().setAttributes(params);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap, copy-link and close included, replaces the static record, so a
                    // callback that fires later sees the record from the most recent tap.
                    shareRecord = new FourCounters();

                    switch (v.getId()) {

                        // The share is launched here before the counters and channel code are set;
                        // the callbacks installed by shareWebpage read shareRecord and
                        // shareChannel only when WeChat reports back.
                        case R.id.share_weixin:
                            shareByChannel("weixin");
                            shareRecord.setFirst(0);
                            shareRecord.setThird(1);
                            shareRecord.setSecond(0);
                            shareDialog.dismiss();
                            shareChannel = "0";
                            break;
                        case R.id.share_pengyouquan:
                            shareByChannel("pengyouquan");
                            shareRecord.setFirst(1);
                            shareRecord.setThird(1);
                            shareRecord.setSecond(0);
                            shareDialog.dismiss();
                            shareChannel = "1";
                            break;
                        case R.id.share_qq:
                            shareRecord.setFirst(2);
                            shareRecord.setThird(1);
                            shareRecord.setSecond(0);
                            shareByChannel("qq");
                            shareDialog.dismiss();
                            shareChannel = "2";
                            break;
                        case R.id.share_qzone:
                            shareByChannel("kongjian");
                            shareRecord.setFirst(3);
                            shareRecord.setThird(1);
                            shareRecord.setSecond(0);
                            shareDialog.dismiss();
                            shareChannel = "3";
                            break;
                        // Builds an invite link from the user's big logo, uid as invite code and
                        // nickname, and puts it on the clipboard; this option neither dismisses
                        // the dialog nor reports a share.
                        case R.id.share_weibo://复制链接
                            UserEntity user = HeydoApplication.instance.getUserInfo().getUser();
                            String message = "http://www.app-share.example/invite/invite.html?user_logo=" + user.getLogo_big() + "&invite_code=" + user.getUid() + "&user_nickname=" + user.getNickname();
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(message);
                            ToastUtil.showShortToast(getApplicationContext(), "复制链接成功");
                            break;
                        case R.id.btn_share_close:
                            shareDialog.dismiss();
                            break;
                    }
                }
            };
            shareDialog.findViewById(R.id.share_qq).setOnClickListener(listener);
            shareDialog.findViewById(R.id.share_qzone).setOnClickListener(listener);
            shareDialog.findViewById(R.id.share_weixin).setOnClickListener(listener);
            shareDialog.findViewById(R.id.share_pengyouquan).setOnClickListener(listener);
            shareDialog.findViewById(R.id.share_weibo).setOnClickListener(listener);
            shareDialog.findViewById(R.id.btn_share_close).setOnClickListener(listener);

        }
        shareDialog.show();
    }

    private void shareByChannel(String shareType) {

        // Example: a male user sharing to Moments gets manTitle and manContent, while any other
        // user gets the woman strings.
        if (isMan) {
            shareWebpage(shareType, this, manTitle, manContent);
        } else {
            shareWebpage(shareType, this, womanTitle, womanContent);
        }
    }

    /**
     * Builds the WeChat message, its thumbnail, the Tencent instance and the QQ listener on every
     * call, then uses only what the chosen channel needs; an unknown shareType sends nothing.
     */
    public void shareWebpage(String shareType, final Activity context, String title, String description) {
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = "http://www.app-share.example/share/";

        final WXMediaMessage message = new WXMediaMessage(object);
        message.title = title;
        message.description = description;

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // The launcher icon is scaled by ImageUtil.scaleBitmap with arguments 10 and 10 and turned
        // into PNG bytes, which also recycles the scaled bitmap.
        Bitmap scaledBitmap = ImageUtil.scaleBitmap(thumb, 10.0f, 10.0f);
        byte[] bytes = bitmapToBytes(scaledBitmap, true);
        message.thumbData = (bytes); // 设置缩略图
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Example: "webpage" plus the current milliseconds gives "webpage1712", so each request
        // gets its own transaction id.
        req.transaction = buildTransaction("webpage");
        req.message = message;

        final Tencent tencent = Tencent.createInstance(Const2.ThirdPartyKeys.QQ_APP_ID, context);
        final Bundle extras = new Bundle();
        // One listener serves both QQ and Qzone. Completion reports the share and sets the fourth
        // counter, while error and cancel show a toast, and every path hands the record to
        // InviteUpdater.
        uiListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // 上报分享
                reportShare();
                shareRecord.setFourth(1);
                InviteUpdater.update(shareRecord);
            }

            @Override
            public void onError(UiError uiError) {
                Logger.e(uiError.errorMessage, new Object[0]);
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                InviteUpdater.update(shareRecord);
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                InviteUpdater.update(shareRecord);
            }
        };
        switch (shareType) {
            case "weixin":
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // WeChat delivers its result through the static WxCallbackHolder slot, so each
                // send overwrites the callback of any earlier one.
                WxCallbackHolder.authCallback = new WxAuthCallback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        shareRecord.setFourth(1);
                        InviteUpdater.update(shareRecord);
                        reportShare();
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                        InviteUpdater.update(shareRecord);
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                        InviteUpdater.update(shareRecord);
                    }
                };
                wxApi.sendReq(req);
                break;
            case "pengyouquan":
                // Same flow as the chat case, except that the Timeline scene posts to Moments.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                WxCallbackHolder.authCallback = new WxAuthCallback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        shareRecord.setFourth(1);
                        InviteUpdater.update(shareRecord);
                        reportShare();
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                        InviteUpdater.update(shareRecord);
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                        InviteUpdater.update(shareRecord);
                    }
                };
                wxApi.sendReq(req);
                break;

            case "qq":
                // The QQ bundle carries the same title and target page as the WeChat message, with
                // "a" appended to the summary.
                extras.putInt("req_type", 1);

                extras.putString("title", title);
                extras.putString("summary", description + "a");
                extras.putString("targetUrl", "http://www.app-share.example/share/");
                extras.putString("appName", "聊啪");
                // The SDK call runs on the main handler, and the null check guards the instance
                // returned by createInstance.
                ThreadManager.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (null != tencent) {
                            tencent.shareToQQ(ShareActivity.this, extras, uiListener);
                        }

                    }

                });
                break;

            case "kongjian":
                extras.putInt("req_type", 1);
                extras.putString("title", title);
                extras.putString("summary", description);
                extras.putString("targetUrl", "http://www.app-share.example/share/");
                // Qzone takes a list of image URLs rather than thumbnail bytes; here the list
                // holds one hosted launcher icon.
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add("https://cdn.app-share.example/pic/ic_launcher.png");
                extras.putStringArrayList("imageUrl", imageUrls);
                ThreadManager.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (null != tencent) {
                            tencent.shareToQzone(ShareActivity.this, extras, uiListener);
                        }

                    }

                });
                break;
            default:
                break;
        }

    }

    /**
     * A null type yields only the milliseconds; any other type is used as a prefix to them.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Compresses to PNG, a lossless format for which Android ignores the quality value 30. With
     * needRecycle true the caller's bitmap cannot be used afterwards.
     */
    public byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 30, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void reportShare() {
        // Device seconds plus the server offset, so the signature uses server time; for example,
        // device time 1000 with offset 5 gives "1005".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset());

        Map<String, String> params = new HashMap<>();
        params.put("guid", AppUtil.getGuid());
        params.put("share_channel", shareChannel);


        // Signs guid and the channel code set by the dialog tap; the response arrives in
        // onRequestSuccess under request key 1.
        final String signedUrl = RequestSigner.sign(Const2.UrlConfig.USER_SHARE_URL, params, timestamp);
        this.requestBuilder().url(signedUrl).requestKey(1).build().execute();
    }


    @Override
    public void onRequestSuccess(int requestId, String response) {
        // Parses the share report response; share_money is in hundredths.
        ShareInfo shareInfo = new Gson().fromJson(response, ShareInfo.class);
        int shareMoney = shareInfo.getShare_money();
        luckyMoneyImage.setImageResource(R.drawable.wd_fenxiang_fenxiang2);
        shareImage.setVisibility(View.INVISIBLE);

        shareDesc.setVisibility(View.INVISIBLE);

        // The share button stays visible so another share can be started from the reward view.
        shareButton.setVisibility(View.VISIBLE);
        shareBonus.setVisibility(View.VISIBLE);

        if (shareMoney == 0) {
            shareBonus.setText("分享成功");
            bonusDesc.setVisibility(View.GONE);
        } else {
            // Example: share_money 150 is passed to the shouyi string as 1.5.
            shareBonus.setText(getString(R.string.shouyi, shareMoney / 100.0f));
            bonusDesc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands QQ and Qzone activity results to the SDK, which calls back into the current
        // uiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }
}
