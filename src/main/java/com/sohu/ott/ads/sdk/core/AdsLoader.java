/*
 * Builds ad-request URLs and fetches pre-roll, splash, pause, banner, corner-logo and band ads,
 * then hands the results to the caller's callbacks and reports impression and tracking URLs. Each
 * request method checks the RequestComponent fields it needs, calls buildRequestUrl with a fresh
 * UUID, and then either runs an AsyncTask (pre-roll) or passes a listener to the shared
 * HttpClient2. Pre-roll results go through handleOadResponse, which queues media downloads, wraps
 * the list in an AdsManager through sendResult and saves the list to cache. The report methods
 * send show trackings for an ad that has already been loaded. Timeout values live in static Const
 * fields, so every instance shares them.
 */
package com.sohu.ott.ads.sdk.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.sohu.ad.encrypt.JniUtils;
import com.sohu.adsdk.commonutil.TaskUtils;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.ott.ads.sdk.model.AdError;
import com.sohu.ott.ads.sdk.log.AdsLog;
import com.sohu.ott.ads.sdk.network.HttpClient2;
import com.sohu.ott.ads.sdk.network.AdStreamLoader;
import com.sohu.ott.ads.sdk.download.MediaDownloader;
import com.sohu.ott.ads.sdk.iterface.AdCallBack;
import com.sohu.ott.ads.sdk.iterface.AdPointCallBack;
import com.sohu.ott.ads.sdk.iterface.ILoader;
import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayer;
import com.sohu.ott.ads.sdk.iterface.OadCallBack;
import com.sohu.ott.ads.sdk.model.AdCommon;
import com.sohu.ott.ads.sdk.model.AdPointInfos;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.PointInfo;
import com.sohu.ott.ads.sdk.model.RequestComponent;
import com.sohu.ott.ads.sdk.model.emu.ErrorType;
import com.sohu.ott.ads.sdk.res.AdType;
import com.sohu.ott.ads.sdk.res.Const;
import com.sohu.ott.ads.sdk.utils.AdUtils;
import com.sohu.ott.ads.sdk.utils.AdXmlParser;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsLoader implements ILoader {

	/**
	 * Passed to each AdsManager that sendResult creates; destory sets it to null.
	 */
	private Context context;

	/**
	 * One client shared by the splash, pause, banner, corner and band requests; the pre-roll
	 * request goes through AdXmlParser instead.
	 */
	private HttpClient2 httpClient = null;

	public AdsLoader(Context context) {
		this.context = context;
		httpClient = new HttpClient2();
	}

	@Override
	public void setTimeOut(int timeOut) {
		// Writes a static field, so the new timeout applies to every loader, not only this
		// instance.
		Const.TimeOut = timeOut;
	}

	@Override
	public void requestAds(final RequestComponent requestComponent, final OadCallBack callback) {
		// All six checks must pass, and any missing field is reported as REQUEST_PARAMS_ERROR; on
		// this path the callback is called without a null check, so it must not be null.
		if (requestComponent == null || requestComponent.getPlayer() == null || TextUtils.isEmpty(requestComponent.getVid())
				|| TextUtils.isEmpty(requestComponent.getSite()) || TextUtils.isEmpty(requestComponent.getGuid()) || TextUtils.isEmpty(requestComponent.getTuv())) {
			callback.onAdsLoadedError(new AdError(ErrorType.REQUEST_PARAMS_ERROR, "请求参数RequestComponent为空"));
			return;
		} else {
			// The timer start is stored in a static Const field before the network check, so every
			// pre-roll request restarts it, even when the network is down.
			Const.TimeOutStart = System.currentTimeMillis();
			AdsLog.info("开始超时计时" + Const.TimeOutStart);
			if (AdUtils.isNetworkAvailable()) {
				AdsLog.debug("AdsLoader===requestAds");
				// The same UUID goes into the URL, both plain and encrypted, and into the parser
				// call, so the request and its parsing share one id.
				final String UUID = AdUtils.getUUID();
				final String requestUrl = buildRequestUrl(AdType.OAD, requestComponent, UUID);
				// The blocking load runs in doInBackground; onPostExecute then calls
				// handleOadResponse, so the callbacks fire from onPostExecute and not from the
				// worker.
				new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... arg0) {
						return AdXmlParser.getInstance().loadAdsResponses(Const.REQUEST_HOST, requestUrl, UUID);
					}

					@Override
					protected void onPostExecute(Object result) {
						handleOadResponse(result, callback, requestComponent.getPlayer());
					}
				}.execute();
			} else {
				AdsLog.info("AdsLoader onAdsLoadedError NET_ERROR");
				if (callback != null) {
					callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR, "手机网络错误"));
				}
			}
		}
	}

	@Override
	public void destory() {
		AdsLog.info("销毁AdsLoader...");
		// After this, any AdsManager that sendResult builds receives a null context.
		context = null;
		httpClient = null;
	}

	/**
	 * Takes the parser result, which must be an ArrayList of AdsResponse, and orders downloads so
	 * the first entry's media is queued last. For example, with responses A, B and C, downloads
	 * are issued for B, then C, then A. The list is then passed to sendResult and saved under
	 * FILE_ADS. A null result skips downloads and caching and only reports the error.
	 */
	public void handleOadResponse(Object result, OadCallBack callback, IVideoAdPlayer videoAdPlayer) {
		ArrayList<AdsResponse> responses = null;
		AdsResponse response = null;
		// Stays an empty string when there is no cache directory, and downloads are still issued
		// with that value.
		String cacheDir = "";
		if (result != null) {
			responses = (ArrayList<AdsResponse>) result;

			// 缓存预下载广告素材
			MediaDownloader downloader;
			File save = AdUtils.getOadCacheDirectory();
			if (save != null) {
				cacheDir = save.getAbsolutePath();
				AdsLog.debug("oadCacheDirectory != null:" + cacheDir);
			} else {
				AdsLog.debug("oadCacheDirectory == null");
			}

			for (int i = 0; i < responses.size(); i++) {
				AdsResponse adsResponse = responses.get(i);
				if (adsResponse != null) {
					AdsLog.debug("AdsLoader aResponse:" + adsResponse.toString());
					// Null entries are skipped, but index 0 still marks the first slot. If the
					// first entry is null, response stays null and no entry is held back to be
					// downloaded last.
					if (i == 0) {
						response = adsResponse;
					} else {
						downloader = MediaDownloader.getInstance();
						downloader.download(adsResponse.getMediaFile(), cacheDir);
					}
				}
			}
			// 第一条最后缓存
			if (response != null) {
				downloader = MediaDownloader.getInstance();
				downloader.download(response.getMediaFile(), cacheDir);
			}
			// The full list, nulls included, is passed on and cached; only the download loop
			// filters out nulls.
			sendResult(responses, callback, videoAdPlayer);
			// 保存当前广告
			AdUtils.saveAdsCache(Const.FILE_ADS, responses);
		} else {
			sendResult(null, callback, videoAdPlayer);
		}
	}

	/**
	 * Reports REQUEST_PARAMS_ERROR when the list is null or empty or when there is no player.
	 * Otherwise it wraps the context, player and list in a new AdsManager and hands it to
	 * onAdsManagerLoaded. Any exception, including one thrown by the callback, is logged and
	 * swallowed.
	 */
	private void sendResult(ArrayList<AdsResponse> responses, final OadCallBack callback, IVideoAdPlayer videoAdPlayer) {
		try {
			if (responses == null || responses.size() <= 0 || videoAdPlayer == null) {
				AdsLog.info("SendResult:response == null ");
				if (callback != null) {
					callback.onAdsLoadedError(new AdError(ErrorType.REQUEST_PARAMS_ERROR, "从网络上获取广告数据失败"));
				}
			} else {
				AdsLog.info("SendResult:response.size:" + responses.size());
				AdsManager manager = new AdsManager(context, videoAdPlayer, responses);
				if (callback != null) {
					callback.onAdsManagerLoaded(manager);
				}
			}
		} catch (Exception e) {
			AdsLog.error(e);
		}
	}

	@Override
	public void requestStartPageAd(RequestComponent requestComponent, final AdCallBack callback) {
		// Without a callback there is nowhere to deliver a result, so no request is sent.
		if (callback == null) {
			return;
		}
		// A splash ad needs only tuv, while the pre-roll request also needs player, vid, site and
		// guid.
		if (requestComponent == null || TextUtils.isEmpty(requestComponent.getTuv())) {
			callback.onAdsLoadedError(new AdError(ErrorType.REQUEST_PARAMS_ERROR, "请求参数RequestComponent为空"));
			return;
		}
		try {
			AdsLog.debug("AdsLoader===requestStartPageAd");
			String UUID = AdUtils.getUUID();
			String requestUrl = buildRequestUrl(AdType.STARTIMG, requestComponent, UUID);
			if (AdUtils.isNetworkAvailable()) {
				httpClient.loadAds(Const.REQUEST_HOST, requestUrl, new HttpClient2.ResponseListener() {
					@Override
					public void onResult(int status, Object obj) {
						// The listener ignores status here; any non-null object is cast to
						// AdCommon.
						AdCommon response = (AdCommon) obj;
						if (response != null) {
							AdsLog.debug("AdsLoader===StartPageAd:" + response.toString());
							// Impressions and trackings are reported as soon as the response
							// arrives, before the static-resource check, so a response treated as
							// an empty ad still sends them.
							AdUtils.reportImpressions(response.getImpression(), Plugin_ExposeAdBoby.OPEN);
							// 开屏监控url
							AdUtils.reportTrackings(response.getTrackings(), Plugin_ExposeAdBoby.OPEN, Plugin_ExposeAction.EXPOSE_SHOW);
							// A response without a static resource is reported as NULL_AD_ERROR
							// instead of success.
							if (!TextUtils.isEmpty(response.getStaticResource())) {
								AdsLog.debug("AdsLoader===callback.onSuccess1：" + response.getStaticResource());
								callback.onSuccess(response);
								AdsLog.debug("AdsLoader===callback.onSuccess2：" + response.getStaticResource());
							} else {
								callback.onAdsLoadedError(new AdError(ErrorType.NULL_AD_ERROR, "空广告"));
							}
						} else {
							AdsLog.debug("AdsLoader===callback.onFail");
							callback.onAdsLoadedError(new AdError(ErrorType.INTERNAL_ERROR, "从网络上获取广告数据失败"));
						}
					}
				}, 3, UUID);
			} else {
				callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR, "手机网络错误"));
			}
		} catch (Exception e) {
			// Exceptions thrown while building the URL or calling loadAds become
			// SDK_EXCEPTION_ERROR for the callback.
			AdsLog.error(e);
			AdsLog.debug("AdsLoader===callback.onFail SdkException");
			callback.onAdsLoadedError(new AdError(ErrorType.SDK_EXCEPTION_ERROR, "从网络上获取广告数据失败"));
		}
	}

	@Override
	public void reportStartPageAd(AdCommon response) {
		// Sends the av trackings, which are separate from the trackings sent when the response
		// arrived; a null response is ignored.
		if (response == null) {
			return;
		}
		try {
			AdsLog.info("AdsLoader reportStartPageAd");
			// 开屏展现 trackings
			AdUtils.reportTrackings(response.getAvTrackings(), Plugin_ExposeAdBoby.OPEN, Plugin_ExposeAction.EXPOSE_SHOW);
		} catch (Exception e) {
			AdsLog.error(e);
			AdsLog.info("AdsLoader reportStartPageAd Exception");
		}
	}

	@Override
	public void requestPauseAd(RequestComponent requestComponent, final AdCallBack callback) {
		// Pause ads need guid and tuv but not vid or site. The callback is dereferenced here
		// without a null check.
		if (requestComponent == null || TextUtils.isEmpty(requestComponent.getGuid()) || TextUtils.isEmpty(requestComponent.getTuv())) {
			callback.onAdsLoadedError(new AdError(ErrorType.REQUEST_PARAMS_ERROR, "请求参数RequestComponent为空"));
			return;
		}
		AdsLog.debug("requestPauseAd:" + requestComponent.toString());
		String UUID = AdUtils.getUUID();
		String requestUrl = buildRequestUrl(AdType.PAD, requestComponent, UUID);
		requestComponent.getVid();
		if (AdUtils.isNetworkAvailable()) {
			httpClient.loadAds(Const.REQUEST_HOST, requestUrl, new HttpClient2.ResponseListener() {
				@Override
				public void onResult(int status, Object obj) {
					try {
						AdCommon adCommon;
						// Only status 3 with a non-null object counts as a result. Anything else,
						// including a non-null object with another status, is reported as
						// NET_ERROR.
						if (status == 3 && obj != null) {
							adCommon = (AdCommon) obj;

							AdUtils.reportImpressions(adCommon.getImpression(), Plugin_ExposeAdBoby.PAD);
							// 暂停监控url
							AdUtils.reportTrackings(adCommon.getTrackings(), Plugin_ExposeAdBoby.PAD, Plugin_ExposeAction.EXPOSE_SHOW);
							if (!TextUtils.isEmpty(adCommon.getStaticResource())) {
								callback.onSuccess(adCommon);
							} else {
								callback.onAdsLoadedError(new AdError(ErrorType.NULL_AD_ERROR, "空广告"));
							}
						} else {
							callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR, "手机网络错误"));
						}
					} catch (Exception e) {
						// Exceptions inside the listener, whether from reporting or from the
						// callback, become INTERNAL_ERROR. If onSuccess itself threw, the callback
						// is therefore called a second time with this error.
						AdsLog.error(e);
						callback.onAdsLoadedError(new AdError(ErrorType.INTERNAL_ERROR, "sdk 异常"));
					}
				}
			}, 3, UUID);
		} else {
			callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR, "手机网络错误"));
		}
	}

	@Override
	public void reportPauseAd(AdCommon response) {
		try {
			if (response != null) {
				AdsLog.info("Adsloader reportPauseAd");
				// 暂停广告展现 tracking
				AdUtils.reportTrackings(response.getAvTrackings(), Plugin_ExposeAdBoby.PAD, Plugin_ExposeAction.EXPOSE_SHOW);
			}
		} catch (Exception e) {
			AdsLog.error(e);
		}
	}

	@Override
	public void requestBannerAd(RequestComponent requestComponent, final AdCallBack callback) {
		// Banner ads need only a position code; guid, vid, site and tuv are optional.
		if (requestComponent == null || TextUtils.isEmpty(requestComponent.getPosCode())) {
			callback.onAdsLoadedError(new AdError(ErrorType.REQUEST_PARAMS_ERROR, "请求参数RequestComponent为空"));
			return;
		}
		
		AdsLog.debug("requestBannerAd:" + requestComponent.toString());
		String UUID = AdUtils.getUUID();
		String requestUrl = buildRequestUrl(AdType.BANNER, requestComponent, UUID);
		if (AdUtils.isNetworkAvailable()) {
			httpClient.loadAds(Const.REQUEST_HOST, requestUrl, new HttpClient2.ResponseListener() {
				@Override
				public void onResult(int status, Object obj) {
					try {
						AdCommon adCommon;
						// The accepted status must match the 5 passed to loadAds below; any other
						// status is reported as NET_ERROR.
						if (status == 5 && obj != null) {
							adCommon = (AdCommon) obj;

							AdUtils.reportImpressions(adCommon.getImpression(), Plugin_ExposeAdBoby.BAD);
							// 挂片监控url
							AdUtils.reportTrackings(adCommon.getTrackings(), Plugin_ExposeAdBoby.BAD, Plugin_ExposeAction.EXPOSE_SHOW);
							if (!TextUtils.isEmpty(adCommon.getStaticResource())) {
								callback.onSuccess(adCommon);
							} else {
								callback.onAdsLoadedError(new AdError(ErrorType.NULL_AD_ERROR, "空广告"));
							}
						} else {
							callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR, "手机网络错误"));
						}
					} catch (Exception e) {
						AdsLog.error(e);
						callback.onAdsLoadedError(new AdError(ErrorType.INTERNAL_ERROR, "sdk 异常"));
					}
				}
			}, 5, UUID);
		} else {
			callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR, "手机网络错误"));
		}
	}

	@Override
	public void reportBannerAd(AdCommon response) {
		try {
			if (response != null) {
				AdsLog.info("Adsloader reportBannerAd");
				// 广告展现tracking上报
				AdUtils.reportTrackings(response.getAvTrackings(), Plugin_ExposeAdBoby.BAD, Plugin_ExposeAction.EXPOSE_SHOW);
			}
		} catch (Exception e) {
			AdsLog.error(e);
		}
	}

	/**
	 * 拼成请求广告接口url
	 * @param adType
	 * @param requestComponent
	 * @param uuid
	 * @return
	 */
	private String buildRequestUrl(AdType adType, RequestComponent requestComponent, String uuid) {
		// 公共参数
		HashMap<String, String> paramComponent = new HashMap<String, String>();
		// Defaults and device values go in first. Later puts with the same key overwrite them, so
		// request fields and extend params can override anything set above.
		paramComponent.put("offline", "0");
		paramComponent.remove("isContinuePlay");
		paramComponent.put("sysver", Build.VERSION.SDK);
		paramComponent.put("sver", AdUtils.getSver()); // 系统版本
		paramComponent.put("build", AdUtils.getBuild()); // 系统内部版本
		paramComponent.put("sv", "Android" + AdUtils.getSver()); // 系统版本
		paramComponent.put("prot", "vast");
		paramComponent.put("protv", "3.0");
		paramComponent.put("density", "" + AdUtils.getDensity());
		paramComponent.put("displayMetrics", AdUtils.getDisplayMetrics());
		paramComponent.put("manufacturer", android.os.Build.MANUFACTURER);
		paramComponent.put("sdkVersion", Const.SDK_VERSION);
		// The IMEI is sent only in its AdUtils.encode form, under the key imenc.
		paramComponent.put("imenc", AdUtils.encode(AdUtils.getImei()));

		paramComponent.put("imsi", AdUtils.getImsi()); // sim卡序列号
		paramComponent.put("mac", AdUtils.getMac());

		// forbid is "0" when personalization is allowed and "1" when it is not.
		paramComponent.put("forbid", Const.AllowIndividuation ? "0" : "1"); // 个性化开关
		try {
			// If getMachw throws, machw is left out and the rest of the URL is still built.
			paramComponent.put("machw", AdUtils.getMachw());
		} catch (Exception e) {
			AdsLog.error(e);
		}
		// 加密
		if (!TextUtils.isEmpty(uuid)) {
			try {
				// encrypt is added only for a non-empty uuid and holds the URL-encoded output of
				// JniUtils.e1. Catching Throwable also covers Errors from the native call, which
				// just leave the key out.
				paramComponent.put("encrypt", "" + URLEncoder.encode(JniUtils.e1(uuid), "UTF-8"));
			} catch (Throwable e) {
				AdsLog.error(e);
			}
		}
		try {
			// The SSID is URL-encoded, while bssid below is passed exactly as returned.
			paramComponent.put("ssid", URLEncoder.encode(AdUtils.getSsid(), "utf-8"));
		} catch (Exception e) {
			AdsLog.error(e);
		}
		paramComponent.put("bssid", AdUtils.getBssid());
		paramComponent.put("AndroidID", AdUtils.getAndroidId());

		paramComponent.put("UUID", uuid);
		paramComponent.put("appid", Const.APP_ID);
		paramComponent.put("pn", AdUtils.getPackageName());
		paramComponent.put("wt", AdUtils.getWt());
		paramComponent.put("adoriginal", "sohu");
		
		// 广告请求参数（新增）
        paramComponent.put("islocaltv", "0");  // 是否本土台；0表示否
        paramComponent.put("poid", "1");       // 播放方式
        
        // license is "1" for OTT_DOMAIN_KEY_CIBN, "0" for OTT_DOMAIN_KEY_NC and "2" for any other
        // key.
        if(Const.OTT_DOMAIN_KEY.equals(Const.OTT_DOMAIN_KEY_CIBN)) {
        	paramComponent.put("license", "1");    // 是否CIBN授权； 1表示是
        } else if(Const.OTT_DOMAIN_KEY.equals(Const.OTT_DOMAIN_KEY_NC)) {
        	paramComponent.put("license", "0");
        } else {
        	paramComponent.put("license", "2");
        }
        
        // 广告请求参数（新增）
        paramComponent.put("c", "tv");                    // 终端
		paramComponent.put("plat", "ott1");               // 平台
		paramComponent.put("playstyle", "1");
		paramComponent.put("partner", Const.PARTNER_ID);  // 合作方
	    // Default position code. A non-empty posCode from the request replaces it below, and the
	    // switch removes poscode again for pre-roll, pause, corner and band requests.
	    paramComponent.put("poscode", "op_ott_1");        // 广告位
		// 1 << 16 is sent as the decimal string "65536".
		paramComponent.put("ext", String.valueOf(1 << 16));  // 扩展参数
               
		
		// 广告请求参数
        if (!TextUtils.isEmpty(requestComponent.getGuid())) {
            paramComponent.put("guid", requestComponent.getGuid());
        }
        if (!TextUtils.isEmpty(requestComponent.getVid())) {
            paramComponent.put("vid", requestComponent.getVid());
        }
        if (!TextUtils.isEmpty(requestComponent.getSite())) {
            paramComponent.put("site", requestComponent.getSite());
        }
        if (!TextUtils.isEmpty(requestComponent.getTuv())) {
            paramComponent.put("tuv", requestComponent.getTuv());
        }
        if (!TextUtils.isEmpty(requestComponent.getPosCode())) {
        	paramComponent.put("poscode", requestComponent.getPosCode());
        }

		// 扩展 请求参数
		if (requestComponent.getExtendParam() != null && requestComponent.getExtendParam().size() > 0) {
			// Extend params overwrite any earlier key they share. The switch below still has the
			// last word on pt, qt, ptime and inx, and it removes poscode even when the extend
			// params supplied it.
			paramComponent.putAll(requestComponent.getExtendParam());
		}
		
		// Only splash ("open") and banner ("mp") requests keep poscode.
		switch (adType) {
		case OAD:
			paramComponent.put("pt", "oad");
			paramComponent.remove("poscode");
			break;

		case PAD:
			paramComponent.put("pt", "pad");
			paramComponent.remove("poscode");
			break;
		case STARTIMG:
			paramComponent.put("pt", "open");
			break;
		case BANNER:
			paramComponent.put("pt", "mp");
			break;
		case CORNER:
			paramComponent.put("pt", "flogo"); // 角标广告固定参数
			paramComponent.put("qt", requestComponent.getQt());
			paramComponent.remove("poscode");
			break;
		case BAND:
			paramComponent.put("pt", "band");
			// band 参数
			paramComponent.put("ptime", String.valueOf(requestComponent.getPointInfo().getTime()));
			paramComponent.put("inx", String.valueOf(requestComponent.getPointInfo().getInx()));
			paramComponent.remove("poscode");
			break;
		default:
			break;
		}

		// AdUtils.buildUrl turns the map into the request string. Because this is a HashMap, the
		// parameter order is not fixed.
		return AdUtils.buildUrl(paramComponent);
	}

	@Override
	public void requestFlogoAd(RequestComponent requestComponent, final AdCallBack callback) {
		// Unlike the other request methods, this one has no parameter or network check. Exceptions
		// thrown while building or sending are only logged and never reach the callback.
		try {
			String UUID = AdUtils.getUUID();
			String requestUrl = buildRequestUrl(AdType.CORNER, requestComponent, UUID);
			httpClient.loadAds(Const.REQUEST_HOST, requestUrl, new HttpClient2.ResponseListener() {
				@Override
				public void onResult(int status, Object obj) {
					try {
						AdCommon adCommon;
						// Same status rule as the banner request: only 5 with a non-null object is
						// treated as an ad.
						if (status == 5 && obj != null) {
							adCommon = (AdCommon) obj;
							AdUtils.reportImpressions(adCommon.getImpression(), Plugin_ExposeAdBoby.BAD);
							// 上报当前数据tracking（单条）
							AdUtils.reportTrackings(adCommon.getTrackings(), Plugin_ExposeAdBoby.BAD, Plugin_ExposeAction.EXPOSE_SHOW);
							if (!TextUtils.isEmpty(adCommon.getStaticResource())) {
								callback.onSuccess(adCommon);
							} else {
								callback.onAdsLoadedError(new AdError(ErrorType.NULL_AD_ERROR, "空广告"));
							}
						} else {
							callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR, "手机网络错误"));
						}
					} catch (Exception e) {
						AdsLog.error(e);
						callback.onAdsLoadedError(new AdError(ErrorType.INTERNAL_ERROR, "sdk 异常"));
					}
				}
			}, 5, UUID);
		} catch (Exception e) {
			AdsLog.error(e);
		}

	}

	@Override
	public void reportFlogoAd(AdCommon response) {
		if (response != null) {
			// 上报角标曝光
			AdsLog.info("Adsloader reportFlogoAd");
			// There is no try/catch here, unlike the pause and banner reports, so exceptions from
			// reporting reach the caller.
			AdUtils.reportTrackings(response.getAvTrackings(), Plugin_ExposeAdBoby.BAD, Plugin_ExposeAction.EXPOSE_SHOW);
		}

	}

	@Override
	public void requestBandAd(RequestComponent requestComponent, final AdCallBack callback) {
		try {
			final String UUID = AdUtils.getUUID();
			String requestUrl = buildRequestUrl(AdType.BAND, requestComponent, UUID);
			// The listener ignores status; any AdCommon instance is accepted, and anything else is
			// reported as NET_ERROR.
			httpClient.loadAds(Const.REQUEST_HOST, requestUrl, new HttpClient2.ResponseListener() {
				@Override
				public void onResult(int status, Object obj) {
					try {
						AdCommon adCommon;
						if (obj != null && obj instanceof AdCommon) {
							adCommon = (AdCommon) obj;

							// Impressions are reported under BAD, while trackings below and in
							// reportBandAd use BAND.
							AdUtils.reportImpressions(adCommon.getImpression(), Plugin_ExposeAdBoby.BAD);
							// band广告展现上报
							AdUtils.reportTrackings(adCommon.getTrackings(), Plugin_ExposeAdBoby.BAND, Plugin_ExposeAction.EXPOSE_SHOW);
							if (!TextUtils.isEmpty(adCommon.getStaticResource())) {
								callback.onSuccess(adCommon);
							} else {
								callback.onAdsLoadedError(new AdError(ErrorType.NULL_AD_ERROR, "空广告"));
							}
						} else {
							callback.onAdsLoadedError(new AdError(ErrorType.NET_ERROR, "手机网络错误"));
						}
					} catch (Exception e) {
						AdsLog.error(e);
						callback.onAdsLoadedError(new AdError(ErrorType.INTERNAL_ERROR, "sdk 异常"));
					}
				}
			}, 9, UUID);
		} catch (Exception e) {
			AdsLog.error(e);
		}

	}

	@Override
	public void reportBandAd(AdCommon response) {
		if (response != null) {
			AdsLog.info("Adsloader reportBandAd");
			// band展现上报
			AdUtils.reportTrackings(response.getAvTrackings(), Plugin_ExposeAdBoby.BAND, Plugin_ExposeAction.EXPOSE_SHOW);
		}
	}

	@Override
	public void requestPoint(final RequestComponent requestComponent,final AdPointCallBack callback) {
		// The fields are read on the caller's thread before the task is queued, so
		// requestComponent must not be null.
		final String vid = requestComponent.getVid();
		final String du = requestComponent.getDu();
		final String site = requestComponent.getSite();
		final String vc = requestComponent.getVc();
		// callback.onSuccess is called inside this queued task rather than on the caller's thread.
		TaskUtils.executeIoTask(new Runnable() {

			@Override
			public void run() {
				try {
					// Values are concatenated without URL encoding, and a null field appears as
					// the text "null". For example, vid 12, site 1, du 60 and vc 3 give
					// REQUEST_HOST + "ad?vid=12&site=1&du=60&vc=3&plat=ott1".
					String pointurl = Const.REQUEST_HOST + "ad?vid=" + vid + "&site=" + site + "&du=" + du + "&vc=" + vc + "&plat=ott1";
					AdsLog.info("MadLoader pointurl===" + pointurl);
					AdPointInfos info = fetchPointInfos(pointurl);
					AdsLog.info("MadLoader pointinfo==" + info.toString());
					callback.onSuccess(info);
				} catch (Exception e) {
					AdsLog.error(e);
				}
			}

		});
	}

	/**
	 * Reads the whole body as a JSON array and keeps only entries where both band_inx and band_t
	 * are positive. A missing key counts as 0. For example,
	 * [{"band_inx":2,"band_t":30},{"band_inx":1}] yields only PointInfo(2, 30).
	 */
	private AdPointInfos fetchPointInfos(String adurl) throws Exception {
		InputStream input = AdStreamLoader.getInstance().openStream(adurl, null);
		String response = AdStreamLoader.getInstance().readStream(input);
		AdsLog.verbose("MadLoader " + response);

		AdPointInfos infos = new AdPointInfos();
		JSONArray array = new JSONArray(response);
		for (int i = 0; i < array.length(); i++) {
			// Every element must be a JSON object, or this cast throws and the whole fetch fails.
			JSONObject node = (JSONObject) array.get(i);
			int inx = node.has("band_inx") ? node.getInt("band_inx") : 0;
			int endtime = node.has("band_t") ? node.getInt("band_t") : 0;
			if (inx > 0 && endtime > 0) {
				infos.getBandInfos().add(new PointInfo(inx, endtime));
			}
		}
		return infos;
	}
}
