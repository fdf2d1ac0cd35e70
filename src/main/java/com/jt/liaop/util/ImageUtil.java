/*
 * Prepares pictures for storage and upload. compressAndSaveJpg samples a picture down by an
 * integer factor so that its longer side is near 1280 pixels, rotates it by the angle from
 * AppUtils.getExifRotation, and rewrites it as JPEG at falling quality until it fits 200 KB.
 * uploadImage sends a file through the shared uploadManager when it has an auth string; otherwise,
 * or when an upload fails with code -97, it calls fetchAuthAndUpload, which asks the server for a
 * sign and calls uploadImage again with it. Results go back to the caller by posting the
 * UploadCallback, which carries the FileInfo, or the failure Runnable to the activity's UI thread.
 */
package com.jt.liaop.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.velnolio.callback.RequestCallback;
import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;
import com.jt.liaop.data.dao.JsonDao;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ImageUtil {

	/**
	 * Pixel limit for the longer side in compressAndSaveJpg; each limit is compared only when its
	 * side is the longer one.
	 */
	private static int maxWidth = 1280;
	private static int maxHeight = 1280;
	private static final String TAG = "Picture";
	/**
	 * Ends in a slash, so file names are appended to it directly.
	 */
	public static final String storageDir = Environment.getExternalStorageDirectory() + "/iwala/";
	/**
	 * Target output size for compressAndSaveJpg: 200 * 1024 = 204800 bytes.
	 */
	private static final long MAX_FILE_SIZE = 200 * 1024;

	/**
	 * Returns false if any exception is thrown along the way; true only means the writes finished,
	 * because the quality loop also stops at 0 even if the file is still above MAX_FILE_SIZE.
	 */
	public static boolean compressAndSaveJpg(String srcPicPath, String destPicPath) {

		Logger.debug(TAG, "saveJpgFile-------" + srcPicPath + " to " + destPicPath);

		long start = System.currentTimeMillis();
		File srcFile = new File(srcPicPath);
		File destFile = new File(destPicPath);
		FileOutputStream fo = null;
		try {
			// Opening the stream creates or truncates destPicPath before the source is decoded.
			fo = new FileOutputStream(destPicPath);

			long size = srcFile.length();
			Logger.debug(TAG, "原文件大小" + srcFile.getAbsolutePath() + ":::" + size / 1024 + "K");

			int rotation = AppUtils.getExifRotation(srcPicPath);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// 只读取图片的宽高等尺寸数据
			options.inJustDecodeBounds = true;
			// 就是说可以解析出尺寸，但是不能够解析出图片信息
			BitmapFactory.decodeFile(srcFile.getAbsolutePath(), options);
			// Reset so that the second decodeFile call returns pixels rather than only the bounds.
			options.inJustDecodeBounds = false;

			int w = options.outWidth;
			int h = options.outHeight;
			// The sample ratio is integer division by the 1280 limit on the longer side. Example:
			// a 4000x3000 image gives 4000/1280 = 3. A square image
			// uses the width branch.
			int ratio = 0;
			if ((w >= h) && (w > maxWidth)) {
				ratio = options.outWidth / maxWidth;
			} else if ((w < h && h > maxHeight)) {
				ratio = options.outHeight / maxHeight;
			}
			if (ratio <= 0) {
				ratio = 1;
			}
			// The decoder rounds inSampleSize down to a power of two, so a ratio of 3 decodes at
			// half size in each direction.
			options.inSampleSize = ratio;
			Logger.debug(TAG, "首次设置压缩倍数 " + options.inSampleSize);

			Bitmap compressedBitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), options);

			// Rotation is applied before the first write, so every saved file keeps the
			// corrected orientation.
			if (rotation != 0) {
				compressedBitmap = AppUtils.rotateBitmap(rotation, compressedBitmap);
			}

			Logger.debug(TAG, compressedBitmap + "" + fo);
			// The first write uses quality 100; its file length decides whether the loop below
			// runs.
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);

			long now = System.currentTimeMillis();
			Logger.debug(TAG, "首次压缩时间" + (now - start) + "毫秒");

			size = destFile.length();
			Logger.debug(TAG, "压缩后文件大小" + srcFile.getAbsolutePath() + ":::" + size / 1024 + "K");

			fo.close();

			// Each pass re-encodes the same decoded bitmap, not the previous output, and lowers
			// quality by 10 (90, 80, … 0), so there are at most ten more writes. For example, a
			// 350 KB first write is retried at 90, then at 80, and stops at the first result of
			// 204800 bytes or less.
			int quality = 100;
			while (size > ImageUtil.MAX_FILE_SIZE && quality != 0) {
				quality -= 10;
				// A new stream truncates the file, so the length read after this pass reflects
				// only this pass.
				fo = new FileOutputStream(destPicPath);
				compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fo);
				now = System.currentTimeMillis();
				Logger.debug(TAG, "二次压缩时间" + (now - start) + "毫秒");

				size = destFile.length();
				Logger.debug(TAG, "二次压缩后文件大小" + srcFile.getAbsolutePath() + ":::" + size / 1024 + "K");
				closeQuietly(fo);
			}

		} catch (Exception e) {
			Logger.e(TAG, "saveJpgFile error " + e.toString());
			return false;
		} finally {
			// Covers a throw between opening a stream and closing it; closing an already closed
			// stream is harmless.
			closeQuietly(fo);
		}

		return true;

	}

	/**
	 * Prints close errors instead of throwing them, so cleanup never changes the caller's result.
	 */
	private static void closeQuietly(FileOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the bitmap as PNG to storageDir + "iwala.png", replacing any earlier file, and
	 * returns that path. A null bitmap returns "". Write errors are only printed, so the path is
	 * returned either way.
	 */
	public static String saveIwalaPng(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		File dir = new File(ImageUtil.storageDir);
		if (!dir.exists()) {
			// mkdir creates only the last directory level, so the parent must already exist.
			dir.mkdir();
		}
		File file = new File(ImageUtil.storageDir + "iwala.png");

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			Logger.e("tester", "pic size is " + file.length());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ImageUtil.storageDir + "iwala.png";
	}

	/**
	 * With an empty auth, the work is passed to fetchAuthAndUpload, which calls back into this
	 * method with a server sign. The listener posts callback or failure to the activity's UI
	 * thread.
	 */
	public static void uploadImage(final Activity activity, final String filePath,
			String auth, final UploadCallback callback, final Runnable failure,
			final boolean heydoBucket) {
		if (TextUtils.isEmpty(auth)) {
			// 2.获取sign
			fetchAuthAndUpload(activity, filePath, callback, failure, heydoBucket);

		} else {
			UploadTask task;
			Logger.e("tester", "upLoadImg mFilePath " + filePath);
			task = new PhotoUploadTask(filePath, new IUploadTaskListener() {

				@Override
				public void onUploadStateChange(ITask.TaskState tState) {
				}

				@Override
				public void onUploadSucceed(FileInfo result) {
					Logger.e("tester", "upload succeed: " + result.url);
					if (callback != null) {
						callback.setUploadInfo(result);
						activity.runOnUiThread(callback);
					}
				}

				@Override
				public void onUploadProgress(long totalSize, long sendSize) {
				}

				@Override
				public void onUploadFailed(int errorCode, String errorMsg) {
					Logger.e("tester", "errorcode is " + errorCode);
					Logger.e("tester", "error message is " + errorMsg);

					// Error -97 starts a new sign fetch and upload instead of reporting failure;
					// any other code posts failure.
					if (errorCode == -97) {
						fetchAuthAndUpload(activity, filePath, callback, failure, heydoBucket);
					} else {
						if (failure != null) {
							activity.runOnUiThread(failure);
						}
					}

				}
			});
			String bucket;
			if (heydoBucket) {
				bucket = "heydopic";
			} else {
				bucket = "hdlive";
			}
			// heydoBucket chooses between the two buckets.
			task.setBucket(bucket);

			task.setAuth(auth);
			// The shared uploadManager runs the task, and its results arrive through the listener
			// above.
			ImageUtil.uploadManager.upload(task);
		}

	}

	/**
	 * Gets an upload sign for filePath and passes it to uploadImage. An empty sign, or a failed
	 * request, posts failure instead.
	 */
	public static void fetchAuthAndUpload(final Activity activity, final String filePath,
			final UploadCallback callback, final Runnable failure, final boolean heydoBucket) {
		// Current time in whole seconds, so two calls in the same second share a fileId.
		String fileId = System.currentTimeMillis() / 1000 + "";

		// Local seconds plus the application's server time offset. The same value is signed and
		// sent in the URL, so the two must not be computed separately.
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000
				+ HeydoApplication.instance.getServerTimeOffset());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("guid", AppUtil.getGuid());
		params.put("type", "upload");
		params.put("file_id", fileId);
		// signParam covers the method, the sign URL, the three params and the timestamp.
		String signParam = RequestSigner.sign("GET", Const2.UrlConfig.IMAGE_SIGN_URL, params,
				timestamp);
		// The request URL fills the IMAGE_SIGN_URL placeholders in this order: fileId, guid,
		// timestamp, signParam. That order must match the constant.
		new RequestTask(activity, new RequestCallback() {

			@Override
			public void onSuccess(int taskId, String jsonBody) {
				String sign = JsonDao.parseUploadSign(jsonBody);
				if (TextUtils.isEmpty(sign)) {
					if (failure != null) {
						activity.runOnUiThread(failure);
					}
					return;
				}
				uploadImage(activity, filePath, sign, callback, failure, heydoBucket);
			}

			@Override
			public void onFailure(int taskId, FProtocol.NetDataProtocol.ResponseStatus responseStatus,
					String jsonBody) {
				// The toast is shown from the callback thread, and the failure callback is posted
				// when it is set.
				Toast.makeText(activity, "上传文件失败", Toast.LENGTH_SHORT).show();
				if (failure != null) {
					activity.runOnUiThread(failure);
				}
			}
		}).builder().url(
				String.format(Const2.UrlConfig.IMAGE_SIGN_URL, fileId, AppUtil.getGuid(), timestamp,
						signParam)).build().execute();
	}

	/**
	 * Works like saveIwalaPng but uses the given directory. storageDir must end with a separator,
	 * because "head.png" is appended directly: "/a/b/" gives "/a/b/head.png".
	 */
	public static String saveHeadPng(String storageDir, Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		File dir = new File(storageDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(storageDir + "head.png");

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return storageDir + "head.png";
	}

	/**
	 * Subclasses override run. uploadImage sets uploadInfo before posting the callback, so run can
	 * read the uploaded FileInfo, such as its url.
	 */
	public static class UploadCallback implements Runnable {
		public FileInfo uploadInfo;

		public void setUploadInfo(FileInfo uploadInfo) {
			this.uploadInfo = uploadInfo;
		}

		@Override
		public void run() {

		}

	}

	/**
	 * Shared by every upload and created when the class is initialized, at which point it reads
	 * HeydoApplication.instance.
	 */
	public static final UploadManager uploadManager = new UploadManager(
			HeydoApplication.instance, "YOUR_APP_ID", Const.FileType.Photo, "qcloudphoto");

	/**
	 * 将图片压缩为PNG后，按指定宽高计算采样比例重新解码
	 * 
	 * @param bitmap
	 * @param scaleW
	 * @param scaleH
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scaleW, float scaleH) {
		// PNG is lossless, so the quality of 10 used below does not shrink the output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if ((baos.toByteArray().length / 1024) > 1024) {// 判断如果图片大于1M,进行压缩
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
		}
		// The first decode reads only the bounds, so bm is not a usable bitmap until the second
		// decode.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// RGB_565 uses two bytes per pixel and has no alpha channel, so transparency is lost in
		// the result.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int ratio = 0;
		int be = 1;
		// 缩放的比例
		if ((w > h) && w > scaleW) {
			// Float division truncated to an int. Example: 2000x1000 with scaleW 500 gives 4. A
			// square image matches neither branch and keeps ratio 1.
			ratio = (int) (newOpts.outWidth / scaleW);
		} else if ((w < h) && h > scaleH) {
			ratio = (int) (newOpts.outHeight / scaleH);
		}
		if (ratio <= 0) {
			ratio = 1;
		}
		be = ratio;
		newOpts.inSampleSize = be;// 设置缩放比例

		// A fresh stream is needed because the bounds decode consumed the first one.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bm = BitmapFactory.decodeStream(isBm, null, newOpts);

		return bm;
	}

}
