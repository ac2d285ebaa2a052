/*
 * Static helpers for ad tracking: a connectivity check, host-pattern tests on tracking URLs,
 * query-parameter replacement, an expiry check on time-stamped links and an upper-case MD5 hex
 * digest. The methods share no state and can be called in any order. Each swallows its exceptions
 * and returns a fallback (false, the unchanged url or null) instead of throwing, and all but
 * isNetEnable report the exception through Plugin_TrackingLog.
 */
package com.sohu.adsdk.tracking.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Plugin_Utils {
	/**
	 * 检查网络状态
	 */
	public static boolean isNetEnable(Context mContext) {
		// Stays false when the service is missing, there is no active network, or any call throws.
		boolean netstate = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					netstate = true;
				}
			}
		} catch (Exception e) {
		}
		return netstate;
	}

	/**
	 * 判断是否搜狐域名，包括http\https等
	 */
	public static boolean isSohuURL(String url) {
		try {
			if (TextUtils.isEmpty(url))
				return false;

			// find() searches anywhere in the string, so a match need not start at the beginning
			// of url, but these two patterns do need a slash after the host.
			Pattern httpsPattern = Pattern.compile("https://(.*?sohu.com)/");
			Pattern httpPattern = Pattern.compile("http://(.*?sohu.com)/");
			Matcher httpsMatcher = httpsPattern.matcher(url);
			Matcher httpMatcher = httpPattern.matcher(url);
			Matcher snmMatcher = Pattern.compile("http[s]?://(.+?\\.)?snmsohu\\.aisee\\.tv[/]?").matcher(url);
			Matcher cibnMatcher = Pattern.compile("http[s]?://(.+?\\.)?cp45\\.ott\\.cibntv\\.net[/]?").matcher(url);
			// The startsWith checks accept their two prefixes even with no slash after them,
			// unlike the first two patterns.
			return snmMatcher.find() || cibnMatcher.find() || httpsMatcher.find() || url.startsWith("https://mmg.aty")
					|| httpMatcher.find() || url.startsWith("http://mmg.aty");
		} catch (Exception e) {
			Plugin_TrackingLog.printeException(e);
			return false;
		}

	}

	/**
	 * 判断是否搜狐视频的跟踪图
	 */
	public static boolean isValsaRoUrl(String url) {
		try {
			// A null url throws NullPointerException here, which is caught below and reported as
			// false.
			return url.startsWith("https://mmg.aty") || url.startsWith("http://mmg.aty");
		} catch (Exception e) {
			Plugin_TrackingLog.printeException(e);
			return false;
		}
	}
	
	/**
	 * 替换url里的参数，如果没有则添加
	 */
	public static String ReplaceValue(String url, String key, String newValue) {
		try {
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)
					|| TextUtils.isEmpty(newValue))
				return url;

			// 参数可能紧跟在?后，参数名须完整匹配
			Pattern pattern = Pattern.compile("[?&]" + Pattern.quote(key) + "=([^&]*)");
			Matcher matcher = pattern.matcher(url);
			if (matcher.find()) {
				// Only the first match's value is replaced, e.g. url a?k=1&k=2 with key k and
				// value 9 gives a?k=9&k=2.
				return url.substring(0, matcher.start(1)) + newValue + url.substring(matcher.end(1));
			} else {
				// Appends with '&' even when url has no '?', e.g. url a with key k and value 9
				// gives a&k=9.
				return url + "&" + key + "=" + newValue;
			}
		} catch (Exception e) {
			Plugin_TrackingLog.printeException(e);
			return url;
		}
	}

	/**
	 * i.go.sohu.com的有效期为48小时，所以需要检查一下，
	 * 是否过期
	 */
	public static boolean checkNewsUrlExpired(String url) {
		try {
			Uri uri = Uri.parse(url);
			if ("i.go.sohu.com".equals(uri.getHost())) {// 如果是go.sohu域名
				if ("0".equals(uri.getQueryParameter("status"))) {// 状态码0的有效时间是48小时
					// A missing or non-numeric timetag throws here, so the method falls through to
					// false.
					int timetag = Integer.valueOf(uri
							.getQueryParameter("timetag"));
					// timetag is compared in epoch seconds; 2*24*60*60 = 172800, so a tag exactly
					// 48 hours old already counts as expired.
					if (System.currentTimeMillis() / 1000 - timetag >= 2 * 24 * 60 * 60) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Plugin_TrackingLog.printeException(e);
		}
		return false;
	}

	/**
	 * 计算MD5摘要，返回大写十六进制字符串
	 */
	public static String MD5(String origData) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that encoding.
			byte[] btInput = origData.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			// A 16-byte MD5 digest gives 32 hex characters.
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int before >>>, and the & 0xf mask keeps only the
				// high nibble; e.g. byte 0xAB yields 'A' here and 'B' on the next line.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			Plugin_TrackingLog.printeException(e);
			return null;
		}
	}
}
