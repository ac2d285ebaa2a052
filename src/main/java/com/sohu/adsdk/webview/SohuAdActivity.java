/*
 * Shows an ad web page in a full-screen activity. The URL and a deeplink flag come from the
 * launching intent, a SohuTitleWebView renders the page, and its close callback finishes the
 * activity. When the hybrid switch is on, JavaScript prompt messages go to a HybridManagerImpl.
 * Back presses step through the page history first, and pause, resume and destroy are passed on to
 * the web view.
 */
package com.sohu.adsdk.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import com.sohu.adsdk.commonutil.LogUtil;
import com.sohu.adsdk.webview.hybrid.HybridManager;
import com.sohu.adsdk.webview.hybrid.impl.HybridManagerImpl;
import com.sohu.adsdk.webview.utils.WebViewLog;

public class SohuAdActivity extends Activity {

	/**
	 * Intent extra keys that a caller sets when starting this activity; if the deeplink extra is
	 * absent, it defaults to true.
	 */
	public static final String PARAMS_URL = "url";
	public static final String PARAMS_SUPPORT_DEEPLINK = "supportDeeplink";
	private static final String TAG = "SohuAdActivity";
	private SohuTitleWebView titleWebView;
	private WebView mWebView;
	private HybridManager mHybridManager = null;
	// hybrid开关，默认打开
	private boolean mNeedSupportHybrid = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, because the platform rejects window feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String url = getIntent().getStringExtra(PARAMS_URL);
		boolean supportDeeplink = this.getIntent().getBooleanExtra(PARAMS_SUPPORT_DEEPLINK, true);
		titleWebView = new SohuTitleWebView(this);
		mWebView = titleWebView.getWebView();
		titleWebView.setSupportDeeplink(supportDeeplink);
		setContentView(titleWebView);
		titleWebView.loadUrl(url);
		titleWebView.setWebViewCallBack(new SohuTitleWebView.WebViewCallBack() {
			
			@Override
			public void onCloseClick() {
				SohuAdActivity.this.finish();
			}
		});
		// Runs after the content view is built, because initHybridEvent reads the chrome client
		// and web view created above.
		if (mNeedSupportHybrid) {
			initHybridEvent();
		}
	}

	private void initHybridEvent() {
		// The manager is created before the intercept is installed, so the prompt handler below
		// always finds it set.
		mHybridManager = new HybridManagerImpl();
		
		SohuWebChromeClient chromeClient = titleWebView.getChromeClient();
		// If the title view has no chrome client, a plain one is installed on the WebView so the
		// prompt intercept still has a client to attach to.
		if (chromeClient == null) {
			chromeClient = new SohuWebChromeClient();
			mWebView.setWebChromeClient(chromeClient);
		}
		chromeClient.setJsPromptIntercept(new SohuWebChromeClient.OnJsPromptIntercept() {

			@Override
            public boolean onJsPromptIntercept(WebView view, String url, String message) {
				LogUtil.e("%s", "js intercept:" + message);
			    return mHybridManager.handle(view, message);
            }
		});		
	}
	
	@Override
	protected void onDestroy() {
		titleWebView.destory();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// Back steps through the page history while there is any; only when the WebView cannot
			// go back does the key fall through to the default activity handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		} catch (Exception e) {
			WebViewLog.printeException(e);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Passing pause and resume on lets the WebView suspend and restart its own processing
			// along with the activity.
			if (mWebView != null)
				mWebView.onPause();
		} catch (Exception e) {
			WebViewLog.printeException(e);
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (mWebView != null)
				mWebView.onResume();
		} catch (Exception e) {
			WebViewLog.printeException(e);
		}
	};
}
