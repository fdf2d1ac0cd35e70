/*
 * Decides whether to show the update screen and records when the user chose to ignore an update.
 * launchUpdateScreen turns the server's version info into a force flag and intent extras for
 * UpdateActivity2, after checking and then clearing the stored ignore timestamp. saveIgnoreDate,
 * clearIgnoreDate and isIgnoredToday all share one millisecond timestamp in the "update_share"
 * preferences. The key constants here are reused by the service and both activities as preference
 * and extra names.
 */
package com.jt.liaop.core.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.update.ui.UpdateActivity2;
import com.velnolio.data.PrefsUtil;
import com.jt.liaop.data.model_new.AppInitialEntity;

import java.util.Date;

public class UpdateHelper {

	private static final String TAG = UpdateHelper.class.getSimpleName();

	private static boolean updateShowing = false;

	public static boolean isUpdateShowing() {
		return updateShowing;
	}

	private static Handler uiHandler = new Handler();

	public static final String SHARED_PREFS_NAME = "update_share";
	public static final String KEY_HAS_NEW_VERSION = "has_new_version";
	public static final String KEY_IGNORE_DATE = "ignore_date";
	public static final String KEY_FORCE = "force";
	public static final String KEY_URL = "url";
	public static final String KEY_VERSION_NAME = "version_name";
	public static final String KEY_CHANGE_LOG = "change_log";

	public static void checkUpdate(final Context context, final boolean manual) {
	}

public static void launchUpdateScreen(Activity activity, boolean autoCheck, AppInitialEntity.VersionInfo versionInfo) {
	// Integer.valueOf throws NumberFormatException if the upgrade type is not numeric, and any
	// value other than 1 means an optional update.
	boolean force = Integer.valueOf(versionInfo.getUpgrade_type()) == 1;
	if (!autoCheck && isIgnoredToday()) {
		return;
	}
	// Reaching this line starts a new prompt, so an earlier ignore no longer counts.
	clearIgnoreDate();

	activity.startActivity(new Intent(activity, UpdateActivity2.class)
			.putExtra(KEY_FORCE, force)
			.putExtra(KEY_VERSION_NAME, versionInfo.getVersion())
			.putExtra(KEY_CHANGE_LOG, versionInfo.getDesc())
			.putExtra(KEY_URL, versionInfo.getDownload_url()));
}

	public static void saveIgnoreDate() {
		PrefsUtil.put(HeydoApplication.instance, SHARED_PREFS_NAME, KEY_IGNORE_DATE, new Date().getTime());
	}

	public static void clearIgnoreDate() {
		PrefsUtil.remove(HeydoApplication.instance, SHARED_PREFS_NAME, KEY_IGNORE_DATE);
	}

	// True if the update was ignored less than a day ago
	public static boolean isIgnoredToday() {
		// A default of 0 stands for no stored ignore date, which the > 0 check treats as not
		// ignored.
		long ignoreDate = (long) PrefsUtil.get(HeydoApplication.instance, SHARED_PREFS_NAME, KEY_IGNORE_DATE, 0l);
		if (ignoreDate > 0) {
			long now = new Date().getTime();
			// Integer division truncates to whole days. For example, ignoring 23 hours ago gives
			// 82,800,000 ms, which is 0 days, so the result is true; after 30 hours it is 1 and
			// the result is false.
			long delta = (now - ignoreDate) / 1000 / 60 / 60 / 24;
			if (delta < 1 && delta >= 0) {
				return true;
			}
		}
		return false;
	}

}
