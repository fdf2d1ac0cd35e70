/*
 * Downloads a new APK through the system DownloadManager in the background and hands it to the
 * package installer. onStartCommand reads the URL. DownloadStarter drops any download id stored in
 * the shared update preferences, enqueues a fresh request to Downloads/heydo_new.apk, stores the
 * new id, and registers a completion receiver and a progress observer. The observer converts byte
 * counts into a percentage and broadcasts it for UpdateActivity2. The receiver matches the
 * finished id against the stored one and installs only if the APK's package name and signer set
 * equal the running app's, then stops the service. onDestroy unregisters both listeners.
 */
package com.jt.liaop.core.update.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.velnolio.log.Logger;
import com.jt.liaop.R;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.update.UpdateHelper;
import com.velnolio.data.PrefsUtil;
import com.jt.liaop.core.utils.ToastUtil;
import com.jt.liaop.util.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateService extends Service {

	private DownloadManager downloadManager;
	private String downloadUrl;
	private DownloadCompleteReceiver completeReceiver;

	private String title;
	private String description;

	public static final String APP_DIR_NAME = Environment.DIRECTORY_DOWNLOADS;// Android 10 起公共目录只能是标准目录
	public static final String APK_FILE_NAME = "heydo_new.apk";
	public static final String DOWNLOAD_ID_KEY = "apkDownloadId";
	private static final String TAG = "UpdateService";

	/**
	 * Observed with descendants enabled so that changes to any single download row under this URI
	 * trigger onChange.
	 */
	public static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		Logger.e("biwei", "service started");
		if (intent != null) {
			// The URL is expected under the same Const2 key that both update activities use when
			// they start this service.
			downloadUrl = intent.getStringExtra(Const2.UrlConfig.EMPTY_URL_A);
			if (!TextUtils.isEmpty(downloadUrl)) {
				new DownloadStarter().startDownload();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	class DownloadStarter {

		/**
		 * Initialises the outer service's downloadManager and completeReceiver fields, which the
		 * receiver and onDestroy rely on later.
		 */
		public DownloadStarter() {
			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			completeReceiver = new DownloadCompleteReceiver();
		}

		public void startDownload() {
			long downloadId;
			// A missing entry reads as 0. Any stored id is removed from DownloadManager and
			// forgotten, so only the download enqueued below stays recorded.
			long id = (long) PrefsUtil.get(UpdateService.this, UpdateHelper.SHARED_PREFS_NAME, DOWNLOAD_ID_KEY, 0l);
			if (id != -1) {
				downloadManager.remove(id);
				PrefsUtil.remove(UpdateService.this, UpdateHelper.SHARED_PREFS_NAME, DOWNLOAD_ID_KEY);
			}
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
			request.setTitle(title);
			request.setDescription(description);
			request.setNotificationVisibility(TextUtils.isEmpty(title) && TextUtils.isEmpty(description) ?
					8 : DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			// This later call decides the final visibility, so the notification stays after the
			// download completes.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setVisibleInDownloadsUi(false);

			// -- delete old file if existed
			File appDir = Environment.getExternalStoragePublicDirectory(APP_DIR_NAME);
			if (!appDir.exists() || !appDir.isDirectory()) {
				appDir.mkdirs();
			}
			// The completion receiver rebuilds this fixed path to find the APK, so a leftover file
			// with the same name is deleted before the new download.
			File oldDownloadFile = new File(Environment.getExternalStoragePublicDirectory(APP_DIR_NAME) + File.separator + APK_FILE_NAME);
			if (oldDownloadFile.exists()) oldDownloadFile.delete();
			request.setDestinationInExternalPublicDir(APP_DIR_NAME, APK_FILE_NAME);
			// The MIME type comes from the URL's extension and is null when the URL has no
			// recognised extension.
			request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));

			downloadId = downloadManager.enqueue(request);

			// The receiver compares completed download ids against this stored value.
			PrefsUtil.put(UpdateService.this, UpdateHelper.SHARED_PREFS_NAME, DOWNLOAD_ID_KEY, downloadId);
			ToastUtil.showShortToast(UpdateService.this, R.string.update_started);
			registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

			// With a null handler, onChange calls are not posted to a particular looper thread.
			progressObserver = new ProgressObserver(null, UpdateService.this, downloadId);
			getContentResolver()
					.registerContentObserver(DOWNLOADS_URI, true, progressObserver);
		}
	}

	class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The completion broadcast can concern other downloads, so only the id stored in
			// preferences is acted on.
			long download_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			long ucDownloadId = (long) PrefsUtil.get(context, UpdateHelper.SHARED_PREFS_NAME, DOWNLOAD_ID_KEY, 0l);
			if (download_id == ucDownloadId) {
				// Only a successful status clears the stored id and attempts installation. Other
				// statuses leave the stored id unchanged.
				int status = getDownloadStatus(downloadManager, ucDownloadId);
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					PrefsUtil.remove(context, UpdateHelper.SHARED_PREFS_NAME, DOWNLOAD_ID_KEY);

					// Rebuilds the same location that setDestinationInExternalPublicDir targeted:
					// external storage root, then Download, then the APK name.
					String apkPath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
							.append(File.separator).append(APP_DIR_NAME)
							.append(File.separator).append(APK_FILE_NAME).toString();
					boolean success = installApk(context, apkPath);
					if (success) {
						// The service stops only after the installer was launched. Otherwise it
						// keeps running with its listeners registered.
						stopSelf();
					}
				}
			}
		}
	}

	/**
	 * Returns the DownloadManager status column for the id, or -1 when no row exists. The cursor
	 * is closed in every case.
	 */
	public static int getDownloadStatus(DownloadManager dm, long downloadId) {
		int status = -1;
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor c = null;
		try {
			c = dm.query(query);
			if (c != null && c.moveToFirst()) {
				status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return status;
	}

	/**
	 * Returns true only after the installer activity was started. A missing, empty or non-file
	 * path, or a signature mismatch, returns false and starts nothing.
	 */
	public static boolean installApk(Context context, String path) {
		boolean success = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(path);
		if (file != null && file.length() > 0 && file.exists() && file.isFile() && isSignedAsInstalledApp(context, file)) {
			// The file is exposed through FileUtil.shareableUri, and the read-grant flag lets the
			// installer open it.
			intent.setDataAndType(FileUtil.shareableUri(context, file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(intent);
			success = true;
		}
		return success;
	}

	/**
	 * False when the archive cannot be parsed, has no signatures, declares a different package
	 * name, or the installed package cannot be looked up.
	 */
	private static boolean isSignedAsInstalledApp(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
				return false;
			}
			// Comparing as sets ignores the order and duplicates of signatures, so both sides must
			// have exactly the same distinct signers.
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	class ProgressObserver extends ContentObserver {

		private long downloadId;
		private Context context;
		private Handler handler;
		private Intent progressIntent;

		public ProgressObserver(Handler handler, Context context, long downloadId) {
			super(handler);
			progressIntent = new Intent();
			this.handler = handler;
			this.downloadId = downloadId;
			this.context = context;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor c = null;
			try {
				c = downloadManager.query(query);
				if (c != null) {
					while (c.moveToNext()) {
						int downloadedSoFar = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						int totalBytes = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
						// The long multiplication keeps downloadedSoFar * 100 from overflowing int
						// for files above about 21 MB. For example, 5,000,000 of 20,000,000 bytes
						// gives 25.
						int progress = (int) (downloadedSoFar >= totalBytes && downloadedSoFar > 0 ? 100 : downloadedSoFar * 100l / totalBytes);
						Logger.e(TAG, downloadedSoFar + " " + totalBytes + " " + String.valueOf(progress));
						progressIntent.putExtra("progress", progress);
						// This action string must match the filter that UpdateActivity2 registers.
						progressIntent.setAction("com.jt.liaop.ACTION_PROGRESS_UPDATE");
						sendBroadcast(progressIntent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
	}

	ProgressObserver progressObserver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null checks cover a service that was started without a URL and so never registered
		// either listener.
		if (completeReceiver != null) {
			unregisterReceiver(completeReceiver);
		}


		if (progressObserver != null) {
			getContentResolver().unregisterContentObserver(progressObserver);
		}
	}
}
