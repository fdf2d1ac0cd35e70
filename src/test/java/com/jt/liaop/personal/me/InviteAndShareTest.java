/*
 * Covers the invite and share screens reached from the me tab. open taps a row, checks that the
 * recorded intent targets the expected screen, and builds that screen. wechatAnswers imitates a
 * share reply: it packs a response into a bundle, sends it the way the SDK does, and builds
 * WXEntryActivity from the intent that produces. On the invite screen the WeChat button reports
 * that the app is not installed and the QQ share fails; on the share screen, replies fed through
 * wechatAnswers play WeChat succeeding. The bonus appears only on the first successful share of a
 * day.
 */
package com.jt.liaop.personal.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jt.liaop.R;
import com.jt.liaop.ServerTest;
import com.jt.liaop.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jt.liaop.personal.me.MyProfileFragmentTest.login;
import static com.jt.liaop.personal.me.MyProfileFragmentTest.openMeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite friends and share for a bonus, from the me tab; no WeChat or QQ app is on this device. */
@RunWith(RobolectricTestRunner.class)
public class InviteAndShareTest extends ServerTest {

    private static Activity open(int row, Class<? extends Activity> screen) throws Exception {
        Fragment me = openMeTab();
        // Waits for more than three characters in the id field; the loaded form is ID: plus the
        // uid, as in ID:13907000001, so this holds once the profile has loaded.
        idleUntil(() -> MyProfileFragmentTest.text(me, R.id.user_id).length() > 3);
        me.getView().findViewById(row).performClick();
        Intent next = shadowOf(me.getActivity()).getNextStartedActivity();
        // Fails early with a class-name mismatch if the row opens a different screen than
        // expected.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void inviteShowsCodeAndCopiesTheLink() throws Exception {
        login("13907000111", "邀请");
        InviteActivity invite = (InviteActivity) open(R.id.invite, InviteActivity.class);
        // The invite code shown is the login uid itself.
        assertEquals("13907000111", ((TextView) invite.findViewById(R.id.invite_num)).getText().toString());
        invite.findViewById(R.id.share_weibo).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the share link, with the uid as its invite parameter, on the
        // clipboard.
        assertEquals("http://www.app-share.example/share/?invite=13907000111", clipboard.getText().toString());
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.share_weixin).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.share_qq).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.ll1).performClick();
        invite.getSupportFragmentManager().executePendingTransactions();
        // Tapping ll1 adds a fragment tagged invite; pending transactions are run so the lookup
        // can see it.
        assertNotNull(invite.getSupportFragmentManager().findFragmentByTag("invite"));
    }

    /** WeChat's answer to a share, sent to the app's WXEntryActivity as WeChat's SDK sends it. */
    private static void wechatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target package is the app's own, so the intent the SDK starts is caught by
        // Robolectric as the application's next started activity.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        // The response writes its fields, errCode among them, into the bundle the entry activity
        // will read.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Building WXEntryActivity from that recorded intent delivers the response to the app's
        // handler.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    @Test
    public void shareToWechatShowsTheBonusOncePerDay() throws Exception {
        login("13907000113", "奖励");
        Activity share = open(R.id.share, ShareActivity.class);
        TextView bonus = (TextView) share.findViewById(R.id.share_bonus);
        assertNotNull(((ImageView) share.findViewById(R.id.lucky_money)).getDrawable());// 分享前：红包、可点的图和说明
        assertNotNull(((ImageView) share.findViewById(R.id.share)).getDrawable());
        assertTrue(((TextView) share.findViewById(R.id.share_des)).length() > 0);
        share.findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The first successful share of the day shows a bonus of 1.00元 and reveals the bonus
        // description.
        idleUntil(() -> "1.00元".equals(bonus.getText().toString()));
        assertEquals(View.VISIBLE, share.findViewById(R.id.bouns_des).getVisibility());
        assertTrue(((TextView) share.findViewById(R.id.bouns_des)).length() > 0);

        share.findViewById(R.id.bt_share).performClick();// 当天再分享：没有奖励
        ShadowDialog.getLatestDialog().findViewById(R.id.share_pengyouquan).performClick();
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        // A second share on the same day puts the plain success text where the amount was and
        // hides the bonus description.
        idleUntil(() -> "分享成功".equals(bonus.getText().toString()));
        assertEquals(View.GONE, share.findViewById(R.id.bouns_des).getVisibility());
    }

    @Test
    public void shareWithoutQqRecordsAFailureAndAsksNoBonus() throws Exception {
        login("13907000112", "分享");
        Activity share = open(R.id.share, ShareActivity.class);
        share.findViewById(R.id.bt_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.share_qq).performClick();
        idleUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // The share sheet closes even though the share failed.
        assertFalse(sheet.isShowing());
        // The failed QQ share still leaves one entry in InviteUpdater's static pendingInvites
        // list.
        assertEquals(1, InviteUpdater.pendingInvites.size());
        assertEquals(2, InviteUpdater.pendingInvites.get(0).getFirst());
        assertEquals(0, InviteUpdater.pendingInvites.get(0).getFourth());
        assertEquals("", ((TextView) share.findViewById(R.id.share_bonus)).getText().toString());// 没有上报分享，也没有奖励
    }
}
