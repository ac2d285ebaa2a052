package com.sohu.adsdk.webview;

import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class SohuWebChromeClient extends WebChromeClient {

	private OnJsPromptIntercept mJsPromptIntercept;

	public interface OnJsPromptIntercept {

		public boolean onJsPromptIntercept(WebView view, String title, String message);

	}

	public SohuWebChromeClient() {

	}

	public SohuWebChromeClient(OnJsPromptIntercept intercept) {

		mJsPromptIntercept = intercept;

	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// 未经用户同意，不向页面提供位置
		callback.invoke(origin, false, false);
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		if (mJsPromptIntercept != null && mJsPromptIntercept.onJsPromptIntercept(view, url, message)) {
			result.confirm();
			return true;
		}
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	public void setJsPromptIntercept(OnJsPromptIntercept intercept) {
		mJsPromptIntercept = intercept;
	}
}
