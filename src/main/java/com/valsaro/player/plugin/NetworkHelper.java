/*
 * Downloads a URL into a file on the calling thread. On mobile data it goes through the system's
 * default HTTP proxy. Percent progress goes to an optional IDownloadListenter, throttled so that
 * each callback carries a new value and at least 2000 ms separate two callbacks. setCancel stops
 * the loop after the current chunk. The proxy and the throttling state persist in the instance
 * across calls.
 */
package com.valsaro.player.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class NetworkHelper {

	/**
	 * Minimum gap in milliseconds between two progress callbacks.
	 */
	public static final int PROGRESS_TIME_FRESH = 2000;
	private static final int CONNET_TIME_OUT = 30000;
	private static final int READ_TIME_OUT = 30000;

	/**
	 * Set by detectProxy and not cleared in this class, so once found it is also used by later
	 * downloads on this instance.
	 */
	private Proxy mProxy = null;
	private Context mContext;
	private boolean mCancel = false;
	private int mLastProcess = -1;
	private long mLastUpdateTime = 0;
	private IDownloadListenter mDownloadListener;

	interface IDownloadListenter {
		void onProgressUpdate(int progress);
	}

	public NetworkHelper(Context mContext) {
		this.mContext = mContext;
	}

	public void setCancel(boolean cancel) {
		this.mCancel = cancel;
	}

	public boolean isCancel() {
		return this.mCancel;
	}

	public void setDownloadListener(IDownloadListenter listener) {
		mDownloadListener = listener;
	}

	/**
	 * Picks the proxy only when the active network is available and of mobile type and the system
	 * reports a default proxy host.
	 */
	private void detectProxy() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable()
				&& netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = android.net.Proxy.getDefaultHost();
			int proxyPort = android.net.Proxy.getDefaultPort();
			if (proxyHost != null) {
				InetSocketAddress saddr = new InetSocketAddress(proxyHost,
						proxyPort);
				mProxy = new Proxy(Proxy.Type.HTTP, saddr);
			}
		}
	}

	/**
	 * Returns true only when the stream is read to its end without an IOException. It returns
	 * false on cancel or on an IOException, which is printed; in both cases finally still closes
	 * the streams and the partly written file stays on disk.
	 */
	public boolean downloadApk(Context context, final String url,
			final String targetPath) {
		detectProxy();

		boolean result = false;
		InputStream in = null;
		FileOutputStream out = null;

		try {
			File f = createFile(targetPath);

			HttpURLConnection conn = createConnection(url);
			conn.connect();

			// createFile has just emptied the file, so f.length() is 0 here and the total equals
			// the server's Content-Length.
			final long totalLength = conn.getContentLength() + f.length();
			in = conn.getInputStream();
			out = new FileOutputStream(f);

			byte[] buff = new byte[1024];
			int len = 0;

			while ((len = in.read(buff)) > 0) {
				out.write(buff, 0, len);
				if (isCancel()) {
					return false;
				}

				if (mDownloadListener != null) {
					// The file length is the number of bytes written so far; for example, 500000
					// of a 2000000-byte total gives 0.25 * 100 = 25.
					int process = (int) (((float) f.length() / totalLength) * 100);
					// mLastProcess changes only when a callback is sent, so a percent dropped by
					// the time throttle is retried on the next chunk.
					if (mLastProcess != process) {
						if (updateProgress()) {
							mDownloadListener.onProgressUpdate(process);
							mLastProcess = process;
						}
					}
				}
			}
			result = true;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Deletes any existing file, creates the missing parent directories and then creates a new
	 * empty file.
	 */
	private File createFile(String targetPath) throws IOException {
		File f = new File(targetPath);
		if (f.exists()) {
			f.delete();
		}
		File dir = f.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		f.createNewFile();
		return f;
	}

	/**
	 * Uses the detected proxy if there is one; connect and read each time out after 30 s.
	 */
	private HttpURLConnection createConnection(String url) throws IOException {
		HttpURLConnection conn = null;
		URL requestUrl = new URL(url);
		if (mProxy != null) {
			conn = (HttpURLConnection) requestUrl.openConnection(mProxy);
		} else {
			conn = (HttpURLConnection) requestUrl.openConnection();
		}
		conn.setConnectTimeout(CONNET_TIME_OUT);
		conn.setReadTimeout(READ_TIME_OUT);
		conn.setDoInput(true);
		return conn;
	}

	/**
	 * The first call always returns true, because mLastUpdateTime starts at 0. After a true at
	 * time t, calls return false until more than t + 2000 ms has passed.
	 */
	private boolean updateProgress() {
		boolean shouldUpdate = false;
		long currentTime = System.currentTimeMillis();
		if (currentTime - mLastUpdateTime > PROGRESS_TIME_FRESH) {
			shouldUpdate = true;
		}
		if (shouldUpdate) {
			mLastUpdateTime = currentTime;
		}
		return shouldUpdate;
	}
}
