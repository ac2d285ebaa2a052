/*
 * Decides whether the native libraries must be decoded again, by comparing the version reported by
 * SohuDecPlayerLib with the one stored in a version file under the app's files directory. When
 * they match, SDKUpdateLib is pointed at the existing per-version directory and log/DRM setup
 * starts at once. Otherwise the old directory is deleted and a fresh one is created. DecInitTask
 * then copies the bundled asset if no input path was given and starts the native decode.
 * DecCallback records the new version only after a successful decode. The static fields carry
 * state from dec2SBF to the task and the callback, and arch_dir must be chosen through
 * enableArm32/enableArm64 before dec2SBF runs.
 */
package com.sohu.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valsaro.base.log.SdkLogger;
import com.valsaro.partner.DeviceConstant;
import com.valsaro.partner.SettingConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DecSohuBinaryFile {
	private static final String VERSION_FILE_NAME = "sbf_version";
	/**
	 * Set by dec2SBF and read later by DecCallback, which writes sCurVersion into the file at
	 * sVersionFilePath only after a successful decode.
	 */
	private static String sVersionFilePath = "";
	private static String sCurVersion = "";

	private static boolean sEnableArm32 = false;
	private static boolean sEnableArm64 = false;

	private static final String arm32_dir = "armeabi";
	private static final String arm64_dir = "arm64-v8a";
	/**
	 * Subdirectory looked for under the version directory; it stays empty until an enable method
	 * runs, and the most recent call decides it.
	 */
	public static String arch_dir = "";
	private static String sOutPath = "";
	/**
	 * Captured in dec2SBF and handed to createDRMEnvironment by initlogAndDrm.
	 */
	static int pid;
	static String gid;

	public static boolean showLog;

	/**
	 * arch_dir becomes armeabi whatever the flag is; the flag only sets sEnableArm32.
	 */
	static void enableArm32(boolean enable) {
		sEnableArm32 = enable;
		arch_dir = arm32_dir;
	}

	static void enableArm64(boolean enable) {
		sEnableArm64 = enable;
		arch_dir = arm64_dir;
	}

	/**
	 * Reads the whole file as text in 1024-char chunks and returns "" for an empty file; an
	 * IOException reaches the caller.
	 */
	static String readFile(String path) throws IOException {
		String fileStr = "";
		StringBuffer sBuf = new StringBuffer();
		BufferedReader reader = new BufferedReader(new FileReader(path));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			fileStr = String.valueOf(buf, 0, numRead);
			sBuf.append(fileStr);
		}
		reader.close();
		return sBuf.toString();
	}

	/**
	 * FileWriter without append, so any earlier content of the file is replaced.
	 */
	static void writeFile(String path, String str) throws IOException {
		BufferedWriter writer = new BufferedWriter(new FileWriter(path));
		writer.write(str);
		writer.close();
	}

	/**
	 * Recurses depth-first so a directory is emptied before its own delete, since File.delete
	 * cannot remove a non-empty directory; errors are printed and swallowed.
	 */
	static void deleteFile(File file) {
		try {
			if (file != null && file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (files == null)
						return;
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}
				}
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a new thread so the caller is not blocked, and creates the DRM environment only when
	 * isSupportSohuPlayer reports support, using the pid and gid from the last dec2SBF.
	 */
	static void initlogAndDrm(){
		new Thread(){
			@Override
			public void run() {
				DLog.setDLog(showLog);
				if(SohuMediaPlayer.isSupportSohuPlayer()){
					SohuMediaPlayer.createDRMEnvironment(pid,gid);
				}
			}
		}.start();
	}

	/**
	 * Copies the asset in 8 KB blocks after removing whatever already exists at outPath.
	 */
	static void readAssetFile(AssetManager am, String rawsoName, String outPath) {
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {

			// delete existing file
			File file = new File(outPath);
			if (file.exists()) {
				deleteFile(file);
			}

			myInput = am.open(rawsoName);
			File outFile = new File(outPath);
			myOutput = new FileOutputStream(outFile);

			byte[] buffer = new byte[8 * 1024];
			int length;
			while ((length = myInput.read(buffer)) != -1) {
				myOutput.write(buffer, 0, length);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// no partial copy is left for the decoder
			new File(outPath).delete();
		} finally {
			if (myInput != null) {
				try {
					myInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (myOutput != null) {
				try {
					myOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Unpacks the input off the main thread, then starts the native decode from onPostExecute.
	 */
	static class DecInitTask extends AsyncTask<Object, Void, String> {
		private String in_path;
		private String out_path;

		public DecInitTask(String in, String out) {
			in_path = in;
			out_path = out;
		}

		@Override
		protected String doInBackground(Object... params) {
			// params[0] must be an AssetManager; dec2SBF passes context.getAssets().
			AssetManager am = (AssetManager) params[0];

			// unpacking a file from asset
			if (TextUtils.isEmpty(in_path)) {
				// With an empty path the bundled asset becomes the input, e.g. out
				// "<files>/<ver>/" gives "<files>/<ver>/rawso".
				readAssetFile(am, "rawso", out_path + "rawso");
				in_path = out_path + "rawso";
			}

			return in_path;
		}

		@Override
		protected void onPostExecute(String path) {
			SdkLogger.d("start dec");
			// The callback and sOutPath are set before decLib starts the decode thread, so that
			// thread finds both when it finishes.
			SohuDecPlayerLib.getInstance().setDecCallback(new DecCallback());
			DecSohuBinaryFile.sOutPath = out_path;
			SdkLogger.d("dec now");
			SohuDecPlayerLib.getInstance().decLib(path, out_path);
		}

	}

	static class DecCallback implements SohuDecPlayerLib.SohuDecSoCallback {

		@Override
		public void decSoFinish(boolean isSuccess) {
			if (isSuccess) {
				// if success, update version file
				String lib_path = "";
				// E.g. "<files>/<ver>/" plus "arm64-v8a/"; if that directory is absent, the
				// version directory itself is used.
				lib_path = DecSohuBinaryFile.sOutPath + arch_dir + File.separator;
				DLog.e("DecSohuBinaryFile","lib_path:" + lib_path);
				if(new File(lib_path).exists()){
					SDKUpdateLib.setLibPath(lib_path);
				}else{
					DLog.e("DecSohuBinaryFile", "arch unsupported1");
					SDKUpdateLib.setLibPath(DecSohuBinaryFile.sOutPath);
				}
				SDKUpdateLib.setLibPrefix("lib");
				try {
					// The version is written only here, so after a failed decode the next dec2SBF
					// finds no matching file and decodes again.
					writeFile(sVersionFilePath, sCurVersion);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs whether or not decoding succeeded.
			initlogAndDrm();
		}
	}

	/**
	 * Returns false only for a null context or an empty native version; true means either the
	 * saved libraries were reused or a decode has been started asynchronously.
	 */
	public static synchronized boolean dec2SBF(Context context,String path,boolean show) {
		if (context == null) {
			return false;
		}
		showLog=show;
		pid=Integer.valueOf(SettingConstants.getInstance().getPlatform());
		gid= DeviceConstant.getGid(context);
		TeaPlayerManager.getInstance().setContext(context);
		String in_path = "";

		// getInstance loads the native library on first use, before the version can be read.
		String curVersion = SohuDecPlayerLib.getInstance().curVersion();
		DLog.d("DecSohuBinaryFile","curVersion="+curVersion);
		if (TextUtils.isEmpty(curVersion))
			return false;
		String out_path = context.getFilesDir() + File.separator;
		sVersionFilePath = out_path + VERSION_FILE_NAME;
		sCurVersion = curVersion;

		// If version unchanged, use saved dynamic library
		String oldVersion = "";
		File file = new File(sVersionFilePath);
		DLog.e("sVersionFilePath" + sVersionFilePath);
		if (file.exists()) {
			try {
				oldVersion = readFile(sVersionFilePath);
				DLog.e("oldVersion" + oldVersion);
				// The comparison ignores case, and an empty saved version always counts as a
				// mismatch.
				if (!TextUtils.isEmpty(oldVersion) && curVersion.equalsIgnoreCase(oldVersion)) {
					out_path = out_path + curVersion + File.separator;
					sOutPath = out_path;
					String lib_path = out_path + arch_dir + File.separator;
					if(new File(lib_path).exists()){
						SDKUpdateLib.setLibPath(lib_path);
					}else{
						DLog.e("DecSohuBinaryFile", "arch unsupported2");
						SDKUpdateLib.setLibPath(sOutPath);
					}
					SDKUpdateLib.setLibPrefix("lib");
					DLog.d("DecSohuBinaryFile","oldVersion==curVersion");
					initlogAndDrm();
					return true;
				}
				// The stale version file is removed so that it cannot match later if this decode
				// fails.
				deleteFile(new File(sVersionFilePath));
			} catch (IOException e) {
				DLog.e("DecSohuBinaryFile","IOException");
				e.printStackTrace();
			}
		}



		// delete outdated directory
		if (!TextUtils.isEmpty(oldVersion)) {
			file = new File(out_path + oldVersion);
			deleteFile(file);
		}

		out_path = out_path + curVersion + File.separator;

		in_path = path;

		AssetManager am = context.getAssets();
		File outDir = new File(out_path);
		// Clears leftovers from an earlier run in the same version before recreating the
		// directory.
		if (outDir.exists()) {
			deleteFile(outDir);
		}

		outDir.mkdirs();

		DecInitTask decTask = new DecInitTask(in_path, out_path);
		decTask.execute(am);


		// Returns before decoding ends; DecCallback finishes the setup later.
		return true;
	}
}
