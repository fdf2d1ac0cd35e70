/*
 * Full-screen update prompt that UpdateHelper.launchUpdateScreen starts with extras under
 * UpdateHelper's keys. It shows the version and change log, and registers a receiver for the
 * progress broadcasts that UpdateService's observer sends. Download starts the service. When not
 * forced, the screen then closes. When forced, it stays open and swaps the download button for a
 * progress bar that the receiver fills. Cancel and back are available only when not forced, and
 * both save an ignore timestamp.
 */
package com.jt.liaop.core.update.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnolio.util.NetworkUtil;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.update.UpdateHelper;
import com.jt.liaop.core.update.service.UpdateService;
import com.jt.liaop.core.utils.ToastUtil;

public class UpdateActivity2 extends Activity implements View.OnClickListener {

	private boolean forceUpdate = false;
	private String versionName;
	private String changeLog;

	private String downloadUrl;
	private TextView statusView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		Intent startIntent = getIntent();
		if (startIntent != null) {
			forceUpdate = startIntent.getBooleanExtra(UpdateHelper.KEY_FORCE, false);
			downloadUrl = startIntent.getStringExtra(UpdateHelper.KEY_URL);
			versionName = startIntent.getStringExtra(UpdateHelper.KEY_VERSION_NAME);
			changeLog = startIntent.getStringExtra(UpdateHelper.KEY_CHANGE_LOG);
		}

		View cancelBtn = findViewById(R.id.check_version_cancel);
		cancelBtn.setOnClickListener(this);
		// Forced updates hide cancel, which together with onBackPressed leaves download as the
		// only way forward.
		if (forceUpdate) cancelBtn.setVisibility(View.GONE);
		findViewById(R.id.check_version_download).setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.check_version_progress);
		// statusView is the download button itself, so hiding it later removes the button once a
		// forced download starts.
		statusView = (TextView) findViewById(R.id.check_version_download);

		TextView contentView = (TextView) findViewById(R.id.check_version_content);
		contentView.setText(String.format(getString(R.string.can_update), versionName) + "\n" + changeLog);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jt.liaop.ACTION_PROGRESS_UPDATE");
		// Registered here and unregistered in onDestroy, so progress arrives for as long as this
		// activity exists.
		AppUtil.registerOwnReceiver(this, progressReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.check_version_cancel:
				if (!forceUpdate) {
					if (!forceUpdate) {
						UpdateHelper.saveIgnoreDate();
					}
					finish();
				}
				break;
			case R.id.check_version_download:
				if (!TextUtils.isEmpty(downloadUrl)) {

					if (!NetworkUtil.isNetworkAvailable(this)){
						ToastUtil.showShortToast(this, R.string.str_no_network);
						break;
					}
					startService(new Intent().setClass(getApplicationContext(), UpdateService.class)
							.putExtra(Const2.UrlConfig.EMPTY_URL_A, downloadUrl));
					// A forced update keeps the screen open to show progress, because the user
					// cannot continue without updating.
					if (forceUpdate){
						statusView.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
					}
					else finish();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// In forced mode the back press is swallowed entirely.
		if (!forceUpdate){
			super.onBackPressed();
			// Still runs after super.onBackPressed, because finishing only marks the activity and
			// does not leave this method.
			UpdateHelper.saveIgnoreDate();
		}
	}

	class ProgressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jt.liaop.ACTION_PROGRESS_UPDATE")) {
				// The progress is a percentage from 0 to 100, and defaults to 0 if the extra is
				// absent.
				int progress = intent.getIntExtra("progress", 0);
				progressBar.setProgress(progress);
			}
		}
	}

	ProgressReceiver progressReceiver = new ProgressReceiver();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(progressReceiver);
	}
}
