/*
 * Collects log items and tries to send each one at once over HTTP GET on its own thread. Items
 * that are not sent are handed to one of three file-backed storages under the app's files
 * directory. init sets the context, sends a one-off device report, builds the storages and starts
 * a handler loop that every two minutes starts a SendThread if none is alive. That thread keeps
 * picking the log file with the largest numeric name, sends its items, deletes the file and
 * rewrites the failures. It stops when the network stays down, no file is left, a file matches no
 * storage, or three sends in a row fail. Counters in LogStatistic are logged and broadcast each
 * time a run stops.
 */
package com.valsaro.base.logsystem;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valsaro.base.config.DeviceConstants;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.logsystem.bean.LogItem;
import com.valsaro.base.logsystem.bean.Logable;
import com.valsaro.base.logsystem.bean.UserActionLogItem;
import com.valsaro.base.logsystem.storage.PlayQualityStorage;
import com.valsaro.base.logsystem.storage.Storage;
import com.valsaro.base.logsystem.storage.UserActionStorage;
import com.valsaro.base.logsystem.storage.VideoPlayStorage;
import com.valsaro.base.utils.HttpUtil;
import com.valsaro.base.utils.MD5Utils;
import com.valsaro.base.utils.NetworkUtil;
import com.valsaro.base.utils.StringUtil;
import com.valsaro.partner.DeviceConstant;
import com.valsaro.partner.SettingConstants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The single instance is held in mInstance. init must run with a Context before sendItem, since
 * the broadcasts, the log directory and the network checks all read mContext.
 */
public class LogService {

	public static String DOMAIN_API_OTT_ACTION = "https://log.tv-stats.example/action.gif?";

	/**
	 * This is the base of the device report URL; it ends in "?" so sendMcc appends the query
	 * string directly.
	 */
	public static String DOMAIN_API_OTT_DEVICE = "https://log.tv-stats.example/mcc.gif?";

	public static String PV_HOST = "https://log.tv-stats.example";

	/* 收到 log 时，log_item(Logable 对象)通过此 action 进行广播 */
	public static final String BROADCAST_LOG_RECEIVED = "com.sohu.app.logsystem.broadcast.log_received";

	/*
	 * LogService 把统计结果(LogStatisticsResult 对象)通过此 action 进行广播
	 */
	public static final String BROADCAST_LOG_STATISTICS = "com.sohu.app.logsystem.broadcast.log_statistics";

	/* log_item(Logable 对象)作为广播 action 参数名 */
	public static final String PARAM_LOG_ITEM = "com.sohu.app.logsystem.param.log_item";

	/*
	 * log_statistics_result(LogStatisticsResult 对象)作为广播 action 参数名
	 */
	public static final String PARAM_LOG_STATISTICS_RESULT = "com.sohu.app.logsystem.param.log_statistics_result";

	public static final String PARAM_LOG_ENV = "com.sohu.app.logsystem.param.log_env";

	/* 重试次数 */
	private static final int RETRY_TIME = 3;

	/* 重试间隔 */
	private static final int RETRY_INTEVAL = 1 * 1000;

	/* 每 INTEVAL 尝试上传一次 */
	private static final int INTEVAL = 2 * 60 * 1000;

	/* 用于 send message */
	private static final int MSG_SEND = 0;

	/* 退出命令 */
	public static final String CMD_EXIT = "com.sohu.app.logsystem.cmd.exit";

	/* 所有的 log，都要通过此命令，被送到 logservice 中 */
	public static final String CMD_LOG_RECEIVED = "com.sohu.app.logsystem.cmd.log_received";

	/**
	 * Each counter is incremented under its own lock, but print reads them without locking, so one
	 * printed set can mix values from different moments.
	 */
	private class LogStatistic {

		private Object sReceivedLock = new Object();
		private int sReceivedLogNum = 0;

		private Object sSavedLock = new Object();
		private int sSavedLogNum = 0;

		private Object sSendLock = new Object();
		private int sSendLogNum = 0;

		private Object sSavedFailLogLock = new Object();
		private int sSavedFailLogNum = 0;

		private Object sRealtimeSendLock = new Object();
		private int sRealtimeSendNum = 0;

		/**
		 * Clears only the received, saved and sent counts; the realtime-sent and failed-save
		 * counts carry over across init calls.
		 */
		private void reset() {
			sReceivedLogNum = 0;
			sSavedLogNum = 0;
			sSendLogNum = 0;
		}

		private void updateRecevicedNum() {
			synchronized (sReceivedLock) {
				sReceivedLogNum++;
			}
		}

		private void updateSavedLogNum() {
			synchronized (sSavedLock) {
				sSavedLogNum++;
			}
		}

		private void updateSendLogNum() {
			synchronized (sSendLock) {
				sSendLogNum++;
			}
		}

		private void updateSavedFailLogNum() {
			synchronized (sSavedFailLogLock) {
				sSavedFailLogNum++;
			}
		}

		/**
		 * Counts every entry in the log directory, not only well-named log files; a missing
		 * directory makes list return null, which counts as 0.
		 */
		private int getLogFileNum() {
			File logDir = new File(getLogDir());
			String[] files = logDir.list();
			return files == null ? 0 : files.length;
		}

		private void updateRealtimeSendNum() {
			synchronized (sRealtimeSendLock) {
				sRealtimeSendNum++;
			}
		}

		/**
		 * The cause tells why a send run stopped, for example no network, done, or repeated
		 * failures. The same numbers are logged and broadcast as a LogStatisticsResult.
		 */
		private void print(String cause) {
			SdkLogger.i("cause:" + cause + ", received:" + sReceivedLogNum + ", realtime send:" + sRealtimeSendNum
					+ ", saved:" + sSavedLogNum + ", savedFailLogNum:" + sSavedFailLogNum + ", logFileNum:"
					+ getLogFileNum());

			Intent intent = new Intent();
			intent.setAction(BROADCAST_LOG_STATISTICS);
			LogStatisticsResult result = new LogStatisticsResult(cause, sReceivedLogNum, sRealtimeSendNum,
					sSavedLogNum, sSendLogNum, sSavedFailLogNum, getLogFileNum());
			intent.putExtra(PARAM_LOG_STATISTICS_RESULT, result);
			mContext.sendBroadcast(intent);
		}

	}

	private Context mContext;

	private SendThread mSendThread;

	private LogStatistic mLogStatistic = new LogStatistic();

	private Object mLock = new Object();
	private boolean mServiceOn = false;
	/**
	 * Each MSG_SEND starts a send thread through checkAndSend and re-posts itself after INTEVAL
	 * (two minutes), so the loop keeps running for as long as the service flag stays on.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// With the flag off, pending sends are removed and nothing is re-posted, which ends
			// the loop.
			if (!isServiceOn()) {
				removeMessages(MSG_SEND);
				return;
			}

			if (msg.what == MSG_SEND) {
				checkAndSend();

				// loop
				mHandler.sendEmptyMessageDelayed(MSG_SEND, INTEVAL);
			}
		}
	};

	/**
	 * The flag is guarded by mLock because doSchedule is called from storage callbacks on other
	 * threads while the handler reads it.
	 */
	private void setServiceOn(boolean on) {
		synchronized (mLock) {
			mServiceOn = on;
		}
	}

	private boolean isServiceOn() {
		synchronized (mLock) {
			return mServiceOn;
		}
	}

	private List<Storage> mStorages = new ArrayList<Storage>();
	private VideoPlayStorage mVideoPlayStorage;

	private UserActionStorage mUserActionStorage;

	private PlayQualityStorage mPlayQualityStorage;

	/**
	 * Each successful store counts one saved item and calls doSchedule, which starts the upload
	 * loop only if it is not already on.
	 */
	private Storage.OnLogSavedListener mOnLogSavedListener = new Storage.OnLogSavedListener() {

		@Override
		public void onSaved() {
			mLogStatistic.updateSavedLogNum();
			doSchedule();
		}
	};

	private Storage.OnFailLogSavedListener mOnFailLogSavedListener = new Storage.OnFailLogSavedListener() {

		@Override
		public void onFailLogSaved() {
			mLogStatistic.updateSavedFailLogNum();
		}
	};

	private LogService() {

	}

	/**
	 * Maps item type 1 to video play, 0 to user action and 2 to play quality; any other type gives
	 * null. Being synchronized, concurrent receive threads run initStorages one at a time.
	 */
	private synchronized Storage getStorageByType(int type) {
		initStorages();

		switch (type) {
		case 1:
			return mVideoPlayStorage;
		case 0:
			return mUserActionStorage;
		case 2:
			return mPlayQualityStorage;
		default:
			return null;
		}
	}

	/**
	 * Compares the file's extension, dot included, with each storage's suffix, ignoring case; for
	 * example 250.ABC matches a storage whose suffix is ".abc".
	 */
	private Storage getStorageByFile(File file) {
		String suffix = getFileSuffix(file);
		for (Storage storage : mStorages) {
			if (storage.getFileSuffix().equalsIgnoreCase(suffix)) {
				return storage;
			}
		}
		return null;
	}

	/**
	 * Creates the three storages with counts from CacheLogItemCount and the base directory from
	 * getLogDir. It adds them to mStorages, which getStorageByFile searches; a non-empty list
	 * means setup already ran.
	 */
	private void initStorages() {
		// avoid multiple init

		if (!mStorages.isEmpty()) {
			return;
		}

		if (mVideoPlayStorage == null) {
			mVideoPlayStorage = new VideoPlayStorage(CacheLogItemCount.VIDEO_PLAY);
			mVideoPlayStorage.setBaseDir(getLogDir());
			mStorages.add(mVideoPlayStorage);
		}

		if (mUserActionStorage == null) {
			mUserActionStorage = new UserActionStorage(CacheLogItemCount.USER_ACTION);
			mUserActionStorage.setBaseDir(getLogDir());
			mStorages.add(mUserActionStorage);
		}

		if (mPlayQualityStorage == null) {
			mPlayQualityStorage = new PlayQualityStorage(CacheLogItemCount.PLAY_QUALITY);
			mPlayQualityStorage.setBaseDir(getLogDir());
			mStorages.add(mPlayQualityStorage);
		}

	}

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static LogService mInstance = new LogService();

	public static synchronized LogService getInstance() {
		return mInstance;
	}

	/**
	 * mContext must be set before sendMcc and initStorages, which read it for the device address
	 * and the log directory. doSchedule runs last so the first send run finds the storages in
	 * place.
	 */
	public void init(Context context) {
		mContext = context;

		mLogStatistic.reset();

		sendMcc();

		initStorages();

		doSchedule();
	}

	/**
	 * Only CMD_LOG_RECEIVED with a non-null item does anything; any other command, CMD_EXIT
	 * included, is ignored here.
	 */
	public void sendItem(final String cmd, final Logable item) {
		if (CMD_LOG_RECEIVED.equals(cmd)) {
			if (item == null) {
				return;
			}
			onReceived(item);
		}
	}

	/**
	 * Counting and the broadcast happen on the caller's thread; sending or storing happens on a
	 * new thread for each item, so network waits never block the caller.
	 */
	private void onReceived(final Logable item) {

		SdkLogger.d("onReceived, item type:" + item.getItemType());

		mLogStatistic.updateRecevicedNum();

		notifyIfNeedForQA(item);

		Thread thread = new Thread() {

			@Override
			public void run() {

				boolean sent = tryToSendRealtime(item);

				SdkLogger.d("send real time log " + (sent ? "success" : "fail"));

				traceOffAppStart("received_thread", item);

				if (sent) {
					mLogStatistic.updateRealtimeSendNum();
				} else {
					// 实时发送失败，存起来等心跳时再发
					if (item.needSendByHeartbeat()) {
						// An item that was not sent is stored only if it asks for heartbeat
						// sending; otherwise it is dropped. Listeners are set on each store so the
						// saved count and the upload loop follow.
						Storage storage = getStorageByType(item.getItemType());
						storage.setOnLogSavedListener(mOnLogSavedListener);
						storage.setOnFailLogSavedListener(mOnFailLogSavedListener);

						storage.store(item);
					}
				}
			}
		};

		thread.setName("received_thread");
		thread.start();
	}

	/**
	 * Traces only user-action items (type 0) whose action id equals "1002", casting type 0 items
	 * to UserActionLogItem.
	 */
	private void traceOffAppStart(String type, Logable item) {
		if (item.getItemType() == 0) {
			UserActionLogItem actionItem = (UserActionLogItem) item;
			if (actionItem.getActionId().equals(StringUtil.toString(1002))) {
				SdkLogger.d(type + ",url:" + actionItem.getActionId() + ", memo:" + actionItem.getExtraInfo());
			}
		}
	}

	/**
	 * try to send real time log object, and maybe need refresh network
	 * availability status
	 */
	private boolean tryToSendRealtime(Logable item) {
		// 不需要实时发送
		if (!item.needSendRealtime()) {
			return false;
		}

		// 没网
		if (!checkIfNetworkAvailable()) {
			return false;
		}

		String url = item.toUrl();
		SdkLogger.d("url");

		int type = item.getItemType();
		// Types 2 to 6 get a single attempt. Any other type retries the same URL up to RETRY_TIME
		// (3) times and returns true on the first success.
		if (type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
			// no same url retry
			if (onSend(url)) {
				return true;
			}
		} else {
			for (int i = 0; i < RETRY_TIME; i++) {
				if (onSend(url)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Every received item is broadcast without any condition, so mContext must already be set by
	 * init.
	 */
	private void notifyIfNeedForQA(Logable item) {
		Intent intent = new Intent(BROADCAST_LOG_RECEIVED);
		intent.putExtra(PARAM_LOG_ITEM, item);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Only the first call while the flag is off posts MSG_SEND; later calls return at once, so
	 * repeated saves do not stack extra loops.
	 */
	private void doSchedule() {

		if (isServiceOn()) {
			return;
		}

		setServiceOn(true);

		mHandler.sendEmptyMessage(MSG_SEND);

	}

	private class SendThread extends Thread {

		public SendThread() {

		}

		@Override
		public void run() {

			long start = System.currentTimeMillis();

			// Counts consecutive failed sends across all files in this run. A success resets it to
			// 0, and reaching RETRY_TIME ends the run.
			int fail = 0;

			while (true) {

				// 没网环境下就不继续了
				if (!checkIfNetworkAvailable()) {
					mLogStatistic.print("无网");
					break;
				}

				// checkIfNetworkAvailable above can block for about four seconds before a run
				// gives up for lack of network.
				File file = getFileToSend();

				// 已无准备发送的文件
				if (file == null) {
					// onDone always returns false, so running out of files prints the counters and
					// ends the run.
					if (onDone()) {
						continue;
					} else
						break;
				}

				Storage storage = getStorageByFile(file);
				// A file whose suffix matches no storage ends the run and stays on disk.
				if (storage == null) {
					break;
				}

				// A read exception leaves items null, so an unreadable file is deleted the same
				// way as an empty one.
				List<LogItem> items = null;
				try {
					items = storage.readLogItemsFromFile(file);
				} catch (Exception e) {
					SdkLogger.e(e.toString(), e);
				}

				if (items == null || items.isEmpty()) { // delete empty file

					boolean del = file.delete();
					SdkLogger.d("read null items, and delete file " + (del ? "success" : "fail"));
					continue;
				}

				List<Logable> failItems = new ArrayList<Logable>();
				for (LogItem item : items) {

					traceOffAppStart("send_thread", item);

					String url = item.toUrl();

					if (!onSend(url)) { // 发送失败，把该条数据回存
						failItems.add(item);
						fail++;
					} else {
						fail = 0;
						mLogStatistic.updateSendLogNum();
					}
				}

				// 所有数据均已发出或者重存，删掉该文件
				boolean del = file.delete();
				SdkLogger.d("after sending, delete file:" + file.getAbsolutePath() + ", result:"
						+ (del ? "success" : "fail"));

				// 重存未发出数据
				if (!failItems.isEmpty()) {
					try {
						// Failed items go back to the same path and keep the timestamp name, so
						// the file is usually picked again on the next pass. For example, a file
						// of 5 items with 2 failures is rewritten with just those 2.
						storage.saveLogItemsToFile(failItems, file);
					} catch (Exception e) {
						SdkLogger.e(e.toString(), e);
					}
				}
				// With a 10 ms pause the loop goes on. Three failures in a row, even across files,
				// bring fail to 3 and stop the run, while a success in between resets it.
				if (fail < RETRY_TIME) {
					try {
						sleep(10);
					} catch (Exception e) {
						// do nothing
					}
					continue;
				} else {
					mLogStatistic.print("有网，但连续失败：" + fail + "次");
					break;
				}
			}

			SdkLogger.d("Send process elapsed " + (System.currentTimeMillis() - start) + " ms");
		}

		private boolean onDone() {
			mLogStatistic.print("完成");
			return false;
		}
	}

	/**
	 * At most one SendThread runs at a time; a tick that finds it still alive does nothing, and
	 * the next chance comes one interval later.
	 */
	private void checkAndSend() {
		if (mSendThread != null && mSendThread.isAlive()) {
			return;
		}
		mSendThread = new SendThread();
		mSendThread.setName("send_thread");
		mSendThread.start();
	}

	/**
	 * Names are expected to be a millisecond count plus a suffix, and the largest count is sent
	 * first. Entries that are empty, have no dot, start with a dot or have a non-numeric stem are
	 * deleted during the scan. For example, among 100.a, 250.b and x.c, x.c is deleted and 250.b
	 * is returned. Names of 0 or below are kept but never chosen.
	 */
	private File getFileToSend() {

		File dir = new File(getLogDir());
		if (!dir.exists()) {
			return null;
		}
		File[] files = dir.listFiles();
		if (files == null || files.length == 0) {
			return null;
		}

		long max = 0;
		File dstFile = null;

		// 选出文件名(写入时的时间)最大的文件，文件名不合法的删掉
		for (File file : files) {
			try {
				String filename = file.getName();
				if (TextUtils.isEmpty(filename)) {
					throw new RuntimeException("unexpected empty filename");
				}
				int pos = filename.lastIndexOf(".");
				if (pos <= 0) {
					throw new RuntimeException("unexpected filename, no suffix");
				}

				long time = Long.parseLong(filename.substring(0, pos));
				if (time > max) {
					max = time;
					dstFile = file;
				}
			} catch (Exception e) {
				SdkLogger.e("getFileToSend e:" + e.toString(), e);
				file.delete();
			}
		}

		return dstFile;
	}

	/**
	 * Returns the text from the last dot of the absolute path, dot included, or null if there is
	 * none; for example, /d/logger/250.b gives ".b".
	 */
	private String getFileSuffix(File file) {
		if (file == null) {
			return null;
		}
		String filename = file.getAbsolutePath();

		if (TextUtils.isEmpty(filename)) {
			return null;
		}

		int pos = filename.lastIndexOf(".");

		if (pos == -1) {
			return null;
		}
		return filename.substring(pos);
	}

	private static final int RETRY_COUNT = 3;

	/**
	 * Checks up to RETRY_COUNT + 1 (4) times and sleeps RETRY_INTEVAL (1 s) after each miss, so
	 * with no network the caller waits about four seconds before getting false.
	 */
	private boolean checkIfNetworkAvailable() {
		int count = 0;
		while (count <= RETRY_COUNT) {

			boolean hasNetwork = NetworkUtil.hasAvailableNetwork(mContext);

			if (hasNetwork) {
				return true;
			} else {
				try {
					Thread.sleep(RETRY_INTEVAL);
				} catch (Exception e) {
					SdkLogger.e(e.toString(), e);
				}
			}
			count++;
		}

		return false;
	}

	/**
	 * Code 0 or any code from 200 to 399 counts as delivered; for example, 204 and 302 succeed
	 * while 404 and 500 fail.
	 */
	private boolean onSend(String url) {

		long start = System.currentTimeMillis();

		int responseCode = HttpUtil.doGet(url, -1, false);

		long end = System.currentTimeMillis();
		SdkLogger.d("onSend, ret:" + responseCode + ",url:" + url + ", elapsed:" + (end - start));

		if (responseCode == 0 || isRespondCodeStandForSuccess(responseCode)) {
			return true;
		}
		return false;
	}

	private boolean isRespondCodeStandForSuccess(int ret) {
		return ret >= 200 && ret < 400;
	}

	/**
	 * The path is rebuilt from mContext on every call and logged; this method does not create the
	 * directory.
	 */
	private String getLogDir() {
		/*
		 * 常用目录解释： getCacheDir：内部存储，当程序被卸载时数据就会被删除，只要系统够用，程序文件一直存在；
		 * getFilesDir：内部存储，当程序被卸载时数据会被删除，只要系统够用，程序文件一直存在；
		 * Environment.getExternalStorageDirectory：程序被卸载时数据不会被删除；
		 */

		final String logDirPath = mContext.getFilesDir() + File.separator + "logger";

		SdkLogger.i("getLogDir:" + logDirPath);
		return logDirPath;
	}

	/**
	 * Runs once per init. The URL is DOMAIN_API_OTT_DEVICE plus a query built from paramMap by
	 * hashMapToStringWithAnd. The GET runs on its own thread and only its outcome is logged.
	 */
	private void sendMcc() {

		// 参看 mcc 统计

		StringBuilder sb = new StringBuilder();
		sb.append(LogService.DOMAIN_API_OTT_DEVICE).append("uid").append("=")
				.append(DeviceConstant.getInstance().getGID()).append("&").append("ts=")
				.append(String.valueOf(System.currentTimeMillis())).append("&").append("startid=")
				.append(String.valueOf(System.currentTimeMillis())).append("&").append("pro_form=").append("APK")
				.append("&").append("platform=").append(SettingConstants.getInstance().getPlatform()).append("&")
				.append("isonline=true").append("&").append("webtype=")
				.append(DeviceConstant.getInstance().getNetworkType()).append("&").append("pro_type=").append("80")
				.append("&").append("cv").append("=").append(SettingConstants.getInstance().getAppVersion())
				.append("&").append("tk=").append(generatePlatformCode()).append("&").append("channel_id").append("=")
				.append(SettingConstants.getInstance().getPartnerNo()).append("&").append("apktype=10").append("&")
				.append("md=").append(DeviceConstant.getInstance().getDeviceMacAddress(mContext)).append("&")
				.append("pn=").append(Build.MANUFACTURER).append("&").append("passport").append("=")
				.append(SettingConstants.getInstance().getPassport()).append("&").append("feetype=")
				.append(SettingConstants.getInstance().getFeeType()).append("&").append("url=").append("1002");

		// HashMap iteration order is unspecified, so the order of the parameters in the URL can
		// vary.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", DeviceConstant.getInstance().getGID());
		paramMap.put("ts", String.valueOf(System.currentTimeMillis()));
		paramMap.put("startid", String.valueOf(System.currentTimeMillis()));
		paramMap.put("pro_form", "APK");
		paramMap.put("platform", SettingConstants.getInstance().getPlatform());
		paramMap.put("isonline", "true");
		paramMap.put("webtype", "1");
		paramMap.put("pro_type", SettingConstants.getInstance().getProType());
		paramMap.put("cv", SettingConstants.getInstance().getAppVersion());
		paramMap.put("tk", generatePlatformCode());
		paramMap.put("channel_id", SettingConstants.getInstance().getPartnerNo());
		paramMap.put("apktype", "10");
		paramMap.put("md", DeviceConstant.getInstance().getDeviceMacAddress(mContext));
		paramMap.put("pro", SettingConstants.getInstance().getPoid());
		paramMap.put("pn", Build.MANUFACTURER);
		paramMap.put("passport", SettingConstants.getInstance().getPassport());
		paramMap.put("feetype", SettingConstants.getInstance().getFeeType());
		paramMap.put("url", "1002");

		String url = LogService.DOMAIN_API_OTT_DEVICE + hashMapToStringWithAnd(paramMap);
		SdkLogger.d("mccUrl=" + url);

		new Thread() {
			public void run() {
				int respCode = HttpUtil.doGet(url, -1, false);

				if ((respCode == 0 || isRespondCodeStandForSuccess(respCode))) {
					SdkLogger.d("send mcc success");
				} else {
					SdkLogger.d("send mcc fail");
				}
			}
		}.start();

	}

	/**
	 * Joins the device id, the platform and product ids, the app version, the partner number and a
	 * fixed string, then passes them through MD5Utils.prefixCrypt. The same inputs always give the
	 * same tk value.
	 */
	private String generatePlatformCode() {
		final DeviceConstants constants = DeviceConstants.getInstance();

		StringBuilder builder = new StringBuilder();
		builder.append(DeviceConstant.getInstance().getGID());
		builder.append(constants.mPlatformID);
		builder.append(constants.mPID);
		builder.append(SettingConstants.getInstance().getAppVersion());
		builder.append(SettingConstants.getInstance().getPartnerNo());
		builder.append("PLATFORM_CODE_SALT");

		return MD5Utils.prefixCrypt(builder.toString());
	}

	/**
	 * Joins the entries as key=value pairs separated by "&", URL-encoding each value; a null key
	 * or value leaves that side empty. For example, {a=1, b=x y} gives a=1&b=x+y in map order. The
	 * map must not be empty, because cutting the trailing "&" from an empty string throws.
	 */
	private String hashMapToStringWithAnd(HashMap<String, String> map) {
		@SuppressWarnings("rawtypes")
		Iterator iterator = map.keySet().iterator();
		StringBuilder buffer = new StringBuilder();
		try {
			while (iterator.hasNext()) {
				Object key = iterator.next();
				Object value = map.get(key);
				if (key != null) {
					buffer.append(key.toString());
				}
				buffer.append("=");
				if (value != null) {
					buffer.append(URLEncoder.encode(value.toString(), "UTF-8"));
				}
				buffer.append("&");
			}
		} catch (UnsupportedEncodingException e) {
			SdkLogger.e(e.toString(), e);
		}
		String params = buffer.toString();
		return params.substring(0, params.length() - 1);
	}

	/**
	 * These are the counts passed to the three storage constructors; each is 1.
	 */
	private static class CacheLogItemCount {
		private static final int VIDEO_PLAY = 1;
		private static final int USER_ACTION = 1;
		private static final int PLAY_QUALITY = 1;
	}
}
