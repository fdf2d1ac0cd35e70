/*
 * Invite screen: it shows the current user's uid in invite_num, opens InviteDialogFragment for two
 * invite options, and shares an invite through ShareHelper with a target key and a channel index
 * from "0" to "3". Shares depend on isMale, which initViews sets. Activity results are forwarded
 * to the Tencent SDK through the static qqListener.
 */
package com.jt.liaop.personal.me;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.R;
import com.jt.liaop.core.base.ui.BaseActivity;
import com.jt.liaop.core.share.ShareHelper;
import com.jt.liaop.core.utils.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * QQ-分享后带的信息UI监听
	 */
	public static IUiListener qqListener;
	/**
	 * Gender of the current user, read once in initViews and passed to every share call.
	 */
	private boolean isMale;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite_new;
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.invite1);
	}


	@Override
	protected void bindRootView(View rootView) {
		TextView invite_num = findViewById(R.id.invite_num);
		invite_num.setText(HeydoApplication.instance.getUserInfo().getUser().getUid());
		findViewById(R.id.ll1).setOnClickListener(this);
		findViewById(R.id.ll2).setOnClickListener(this);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_pengyouquan).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_qzone).setOnClickListener(this);
		findViewById(R.id.share_weibo).setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		isMale = HeydoApplication.instance.getUserInfo().getUser().isMan();
	}


	/**
	 * Each click builds a new bundle and dialog, but only ll1 and ll2 use them, passing type 1 or
	 * 2 and showing the dialog under the tag "invite".
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		InviteDialogFragment fragment = new InviteDialogFragment();
		switch (v.getId()) {
			case R.id.ll1:
				bundle.putInt("type", 1);
				fragment.setArguments(bundle);
				fragment.show(getSupportFragmentManager(), "invite");
				break;
			case R.id.ll2:
				bundle.putInt("type", 2);
				fragment.setArguments(bundle);
				fragment.show(getSupportFragmentManager(), "invite");
				break;
			case R.id.share_weixin:
				ShareHelper.shareInvite("weixin", isMale, this,"0");
				break;
			case R.id.share_pengyouquan:
				ShareHelper.shareInvite("pengyouquan", isMale, this,"1");
				break;
			case R.id.share_qq:

				ShareHelper.shareInvite("qq", isMale, this,"2");
				break;
			case R.id.share_qzone:
				ShareHelper.shareInvite("kongjian", isMale, this,"3");
				break;
			case R.id.share_weibo:
				// This button does not share; it copies the invite URL to the clipboard and
				// confirms with a toast.
				ClipboardManager abc = ((ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE));
				abc.setText(ShareHelper.buildInviteUrl());
				ToastUtil.showShortToast(getApplicationContext(), "复制链接成功");
				break;
		}
	}

	/**
	 * When qqListener is set, results go to Tencent.onActivityResultData so that the SDK can
	 * report the share outcome to that listener; when it is null, the result is not forwarded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (qqListener != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		}
	}
}
