/*
 * Shows a dialog-style update prompt built on FcAlertActivity's activityHelper fields. onCreate
 * reads the force flag, the download URL under the Const2 key, the version and the change log. It
 * then sets the title, message, an optional change-log view, and one or two buttons. The positive
 * button starts UpdateService when a URL exists and the network is up; the negative button records
 * an ignore timestamp. In forced mode, touching outside and the back key do not dismiss the
 * prompt.
 */
package com.jt.liaop.core.update.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.velnolio.util.NetworkUtil;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.update.UpdateHelper;
import com.jt.liaop.core.update.service.UpdateService;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.ui.widget.FcAlertActivity;

public class UpdateActivity extends FcAlertActivity implements DialogInterface.OnClickListener {

	private boolean forceUpdate = false;
	private String versionName;
	private String changeLog;

	private String downloadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent startIntent = getIntent();
		if (startIntent != null) {
			forceUpdate = startIntent.getBooleanExtra(UpdateHelper.KEY_FORCE, false);
			downloadUrl = startIntent.getStringExtra(Const2.UrlConfig.EMPTY_URL_A);
			versionName = startIntent.getStringExtra(UpdateHelper.KEY_VERSION_NAME);
			changeLog = startIntent.getStringExtra(UpdateHelper.KEY_CHANGE_LOG);
		}

		setFinishOnTouchOutside(!forceUpdate);

		TextView tvUpdateLogs = new TextView(this);
		tvUpdateLogs.setPadding(40, 20, 40, 20);
		if (!TextUtils.isEmpty(changeLog)) {
			tvUpdateLogs.setText(changeLog);
			// The custom view is attached only when a change log exists, so an empty log shows
			// just the message.
			activityHelper.customView = tvUpdateLogs;
		}
		activityHelper.clickListener = this;
		activityHelper.title = getString(R.string.update_new_version_checked);
		activityHelper.message = String.format(getString(R.string.can_update), versionName) + "\n" +
						getString(R.string.better_feel);
		if (forceUpdate) {
			// Forced updates get a single button, so the ignore option and the negative click path
			// are not offered.
			activityHelper.buttonTexts = new String[]{getString(R.string.update_update)};
		} else {
			activityHelper.buttonTexts = new String[]{getString(R.string.update_update), getString(R.string.update_ignore)};
		}
		activityHelper.buttonColors = new int[]{0xFF518EF1, Color.BLACK};
		try {
			applyStatusBar();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ToastUtil.showShortToast(this, "this is updateActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// && binds tighter than ||, so in forced mode the back key is consumed here. Every other
		// key, and back when not forced, goes to the superclass.
		return forceUpdate && KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// With no URL the click does nothing and the prompt stays open.
				if (!TextUtils.isEmpty(downloadUrl)) {
					if (!NetworkUtil.isNetworkAvailable(this)){
						ToastUtil.showShortToast(this, R.string.str_no_network);
						// Without a network the prompt stays open, so the user can retry.
						break;
					}
					startService(new Intent().setClass(getApplicationContext(), UpdateService.class)
							.putExtra(Const2.UrlConfig.EMPTY_URL_A, downloadUrl));
					finish();
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// Stores the timestamp that UpdateHelper.isIgnoredToday reads back.
				UpdateHelper.saveIgnoreDate();
				finish();
				break;
		}
	}
}
