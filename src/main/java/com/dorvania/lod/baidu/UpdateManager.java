/*
 * Downloads the game's new package on a worker thread, reports the percent done to Unity through
 * MainActivity.sendProgress, and hands the whole file to the package installer.
 */
package com.dorvania.lod.baidu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Both fields set by setPackNameAndUrl are read on the worker thread that update starts, so they
 * must be set before update is called.
 */
public class UpdateManager {
	String TAG = "UpdateManager";
	private Context mContext;
	private MainActivity mActivity;
	private String mPackName;
	private String mUpdateUrl;

	public UpdateManager(Context context, MainActivity activity) {
		mContext = context;
		mActivity = activity;
	}

	public void setPackNameAndUrl(String packName, String updateUrl) {
		mPackName = packName;
		mUpdateUrl = updateUrl;
	}

	/**
	 * The thread is named by TAG, "UpdateManager", and UpdateManagerTest.awaitDownload finds and
	 * joins it by that name. The installer is started only if download returns without throwing.
	 */
	public void update() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The file sits in the app's external files directory under the package name, and
				// FileOutputStream overwrites any earlier copy.
				File file = new File(mContext.getExternalFilesDir(null), mPackName);
				try {
					download(file);
				} catch (Exception e) {
					Log.e(TAG, "Download failed: " + mUpdateUrl, e);
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK is needed because mContext need not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}, TAG).start();
	}

	/**
	 * Streams the body in 8 KiB reads and reports progress only when the whole-number percent
	 * changes. For a 300000-byte body, the first 8192 bytes give 8192*100/300000 = 2 and 16384
	 * bytes give 5.
	 */
	private void download(File file) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(mUpdateUrl).openConnection();
		long length = connection.getContentLengthLong();
		byte[] buffer = new byte[8192];
		long done = 0;
		// Starting at -1 means the first read is always reported, even when it rounds to 0
		// percent.
		int percent = -1;
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				done += n;
				// The code multiplies before it divides and does the math in long, so precision is
				// kept and nothing overflows. When done reaches length the result is exactly 100.
				int now = (int) (done * 100 / length);
				if (now != percent) {
					percent = now;
					mActivity.sendProgress(percent);
				}
			}
		} finally {
			// Runs whether the copy succeeds or throws.
			connection.disconnect();
		}
	}
}
