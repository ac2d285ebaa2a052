/*
 * Shows an APK download in a horizontal progress dialog. startDownload opens the dialog,
 * updateProgress moves its bar, and endDownload closes it and then either shows a failure toast or
 * opens the system installer on the downloaded file. Cancelling the dialog dismisses it and
 * notifies the optional OnCancelDownload.
 */
package com.valsaro.player.plugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.IOException;

public class DefaultDownloadListener implements IDownloadListener {

	private final Context mContext;
	private final OnCancelDownload mCancel;

	private ProgressDialog mProgress = null;

	public interface OnCancelDownload {

		void onCancel();
	}

	public DefaultDownloadListener(Context context, OnCancelDownload cancel) {
		mContext = context;
		mCancel = cancel;
	}

	@Override
	public void startDownload() {
		// The dialog is cancelable, so the back key dismisses it and fires mCancel.
		mProgress = showProgress(mContext, null, "正在下载sohu播放器的apk",
				true);
	}

	@Override
	public void endDownload(boolean success, String path) {
		closeProgress();
		if (!success) {
			Toast.makeText(mContext, "apk下载失败", Toast.LENGTH_SHORT).show();
		} else {
			showInstallConfirmDialog(mContext, path);
		}
	}

	private void showInstallConfirmDialog(Context context, String path) {
		// Mode 644 makes the file readable by other apps, such as the installer opened next; a
		// failure to run the command is only printed.
		chmod("644", path); // 获得文件权限

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the stored Context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + path),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 请求文件操作权限
	 */
	private void chmod(String command, String fullFileName) {
		try {
			command = "chmod " + command + " " + fullFileName;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateProgress(int progress) {
		// Calls before startDownload or after closeProgress are ignored.
		if (mProgress != null) {
			mProgress.setProgress(progress);
		}
	}

	private ProgressDialog showProgress(Context context, CharSequence title,
			CharSequence message, boolean cancelable) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		// A maximum of 100 matches the percent values passed to updateProgress.
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				if (mCancel != null) {
					mCancel.onCancel();
				}
			}
		});
		progressDialog.show();
		return progressDialog;
	}

	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				// Cleared so that a repeated close or a later updateProgress does nothing.
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
