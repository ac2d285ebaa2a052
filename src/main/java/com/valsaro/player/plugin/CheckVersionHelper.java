/*
 * Asks a remote server whether a newer build is available. Each getVersionInfo overload builds
 * query pairs, createHttpGet drops the pairs whose value is null and URL-encodes the rest onto the
 * check URL, and executeHttpRequest sends the GET on a fresh Apache HttpClient that is shut down
 * afterwards. A 200 response body is parsed as JSON into a Version by parseJsonToVersion, while
 * other statuses and I/O errors surface as exceptions. The only per-instance state is the override
 * URL from setCheckVersion, which getCheckVersion prefers over the built-in address.
 */
package com.valsaro.player.plugin;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionHelper {

	private static final String TAG = CheckVersionHelper.class.getSimpleName();

	/**
	 * Sent as the sver query value and also as the User-Agent header of every request.
	 */
	private static final String LOCAL_VERSION = "1.0";
	private static final String POID = "16";
	private static final String PLAT = "6";
	/**
	 * In seconds: createHttpParams multiplies it by 1000, giving 10000 ms for both the connect
	 * timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 10;

	private static final String CLIENT_VERSION_HEADER = "User-Agent";

	private static final String DOMAIN_USER_TEST = "http://10.10.53.60:8573/";
	/**
	 * Public and non-final, so other code can reassign it; getCheckVersion reads it each time it
	 * builds the URL without an override.
	 */
	public static String DOMAIN_USER = "https://api.videoplatform.example/mobile_user/";

	private static final String NAME_APIKEY = "api_key";
	private static final String NAME_POID = "poid";
	private static final String NAME_PLAT = "plat";
	private static final String NAME_SVER = "sver";
	private static final String NAME_PARTNER = "partner";
	private static final String NAME_SYSVER = "sysver";
	private static final String NAME_SDKVER = "sdksver";

	static final String FORMAT = ".json";

	private static final String VERSION_CHECKVER = "customize/checkupgrade";

	/**
	 * When true, getDomainUser picks the test domain; it is false and is not changed anywhere in
	 * this class.
	 */
	private static boolean TEST = false;

	public CheckVersionHelper() {
	}

	/**
	 * Sends apiKey, the fixed poid, plat and sver values, partner and the device's Android
	 * release, but no SDK version. For example, apiKey "k" with a null partner gives
	 * api_key=k&poid=16&plat=6&sver=1.0&sysver=<release>, because the null partner pair is
	 * dropped. Returns null when the reply is not a success (see parseJsonToVersion).
	 */
	public Version getVersionInfo(String apiKey, String partner)
			throws Exception {
		List<NameValuePair> vars = new ArrayList<NameValuePair>();
		vars.add(new BasicNameValuePair(NAME_APIKEY, apiKey));
		vars.add(new BasicNameValuePair(NAME_POID, POID));
		vars.add(new BasicNameValuePair(NAME_PLAT, PLAT));
		vars.add(new BasicNameValuePair(NAME_SVER, LOCAL_VERSION));
		vars.add(new BasicNameValuePair(NAME_PARTNER, partner));
		vars.add(new BasicNameValuePair(NAME_SYSVER, Build.VERSION.RELEASE));

		// Pairs are passed by index, so the query keeps the insertion order above.
		HttpGet httpGet = createHttpGet(getCheckVersion(), vars.get(0),
				vars.get(1), vars.get(2), vars.get(3), vars.get(4), vars.get(5));
		return executeHttpRequest(httpGet);
	}

	/**
	 * Same check with an extra sdksver pair, emitted in the order poid, plat, api_key, sver,
	 * sdksver, sysver, partner; a null sdkVersion or partner is left out of the query.
	 */
	public Version getVersionInfo(String apiKey, String partner,
			String sdkVersion) throws Exception {
		NameValuePair poidParam = new BasicNameValuePair(NAME_POID, POID);
		NameValuePair platParam = new BasicNameValuePair(NAME_PLAT, PLAT);
		NameValuePair apiKeyParam = new BasicNameValuePair(NAME_APIKEY, apiKey);
		NameValuePair sverParam = new BasicNameValuePair(NAME_SVER, LOCAL_VERSION);
		NameValuePair sdkVerParam = new BasicNameValuePair(NAME_SDKVER, sdkVersion);
		NameValuePair sysVerParam = new BasicNameValuePair(NAME_SYSVER, Build.VERSION.RELEASE);
		NameValuePair partnerParam = new BasicNameValuePair(NAME_PARTNER, partner);
		HttpGet httpGet = createHttpGet(getCheckVersion(), poidParam, platParam, apiKeyParam,
				sverParam, sdkVerParam, sysVerParam, partnerParam);

		// The logged URL includes the api_key value.
		Log.i(TAG, "httpGet:" + httpGet.getURI());

		return executeHttpRequest(httpGet);
	}

	/**
	 * URLEncodedUtils.format joins the kept pairs as name=value with & and percent-encodes them as
	 * UTF-8. A "?" is always appended, so url is expected to have no query part of its own.
	 */
	private HttpGet createHttpGet(String url, NameValuePair... params) {
		String encodeParams = URLEncodedUtils.format(stripNulls(params), "UTF-8");
		HttpGet httpGet = new HttpGet(new StringBuilder(url).append("?")
				.append(encodeParams).toString());
		httpGet.addHeader(CLIENT_VERSION_HEADER, LOCAL_VERSION);
		return httpGet;
	}

	/**
	 * Creates a new client on every call and shuts its connection manager down in finally, so no
	 * connection outlives the request. Any non-200 status throws an Exception carrying the status
	 * line; this includes a 3xx status, because redirects are disabled. An IOException aborts the
	 * request and is rethrown, and a JSONException from parsing also propagates.
	 */
	private Version executeHttpRequest(final HttpRequestBase request)
			throws Exception {
		HttpResponse response;
		Version result = null;
		DefaultHttpClient httpClient = createHttpClient();
		try {
			httpClient.getConnectionManager().closeExpiredConnections();
			response = httpClient.execute(request);
			StatusLine statusLine = response.getStatusLine();
			final int statusCode = statusLine.getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				// Drains the body before throwing so that the connection is released.
				response.getEntity().consumeContent();
				throw new Exception(statusLine.toString());
			}
			String res = EntityUtils.toString(response.getEntity()); 
			result = parseJsonToVersion(res);
		} catch (IOException e) {
			request.abort();
			throw e;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Returns null unless the JSON has status 200 and statusText exactly "OK"; a missing status or
	 * statusText falls back to -1 or "". When "data" is absent or not an object, a Version is
	 * still returned, but none of its setters are called. Malformed JSON throws JSONException.
	 */
	private Version parseJsonToVersion(String result) throws JSONException {
		Version ver = null;

		JSONObject dataObj = new JSONObject(result);
		int status = dataObj.optInt("status", -1);
		String statusTxt = dataObj.optString("statusText", "");

		if (status == 200 && "OK".equals(statusTxt)) {
			ver = new Version();
			JSONObject data = dataObj.optJSONObject("data");
			if (data != null) {
				ver.setUpgrade(data.optInt("upgrade", -1));
				
				ver.setLatestver(data.optString("latestver", ""));
				ver.setUpdateurl(data.optString("updateurl", ""));
				ver.setUpdatetip(data.optString("updatetip", ""));
			}
		}
		return ver;
	}

	/**
	 * Registers plain sockets on port 80 and the default SSL socket factory on 443, turns off
	 * automatic redirects and wraps both in a thread-safe connection manager.
	 */
	private final DefaultHttpClient createHttpClient() {
		SchemeRegistry supportedSchemes = new SchemeRegistry();
		SocketFactory sf = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", sf, 80));
		sf = SSLSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("https", sf, 443));
		HttpParams httpParams = createHttpParams();
		HttpClientParams.setRedirecting(httpParams, false);
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParams, supportedSchemes);
		return new DefaultHttpClient(ccm, httpParams);
	}

	private final HttpParams createHttpParams() {
		BasicHttpParams params = new BasicHttpParams();

		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		return params;
	}

	/**
	 * Set through setCheckVersion; when it is null or empty, the built-in URL is used.
	 */
	private String mCheckVersionUrl;
	
	/**
	 * Without an override, returns the domain followed by customize/checkupgrade.json.
	 */
	private String getCheckVersion() {
		if (!TextUtils.isEmpty(mCheckVersionUrl))
			return mCheckVersionUrl;
		StringBuffer sb = new StringBuffer(getDomainUser());
		sb.append(VERSION_CHECKVER).append(FORMAT);
		return sb.toString();
	}
	
	public void setCheckVersion(String url) {
		mCheckVersionUrl = url;
	}

	private static String getDomainUser() {
		return ((TEST) ? DOMAIN_USER_TEST : DOMAIN_USER);
	}
	
	/**
	 * Keeps the pairs whose value is non-null, in their given order; an empty string value is kept
	 * and sent as "name=".
	 */
	private List<NameValuePair> stripNulls(NameValuePair...params) {
		
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		for (int i=0;i<params.length;i++) {
			NameValuePair param = params[i];
			if (param.getValue()!=null) {
				result.add(param);
			}
		}
		return result;
	}
}
