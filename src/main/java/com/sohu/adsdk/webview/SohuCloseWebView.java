/*
 * Builds a full-screen layout with a SohuProgressWebView under a 25dp close button pinned to the
 * top right, and decides what happens when the page leaves itself. Link clicks go through
 * parserAction: http and https load in place, and other schemes go to ActionUtil.forward with the
 * deeplink flag. Downloads are handed to an ACTION_VIEW intent that prefers a system app. The
 * close button reports to whatever WebViewCallBack has been set.
 */
package com.sohu.adsdk.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import com.sohu.adsdk.webview.bean.ActionInfo;
import com.sohu.adsdk.webview.utils.ActionUtil;
import com.sohu.adsdk.webview.utils.AppUtil;
import com.sohu.adsdk.webview.utils.SohuDrawable;
import com.sohu.adsdk.webview.utils.SohuWebViewConst;
import com.sohu.adsdk.webview.utils.WebViewLog;

public class SohuCloseWebView extends RelativeLayout {
	private Context mContext;
	private WebView mWebView;
	private SohuProgressWebView progressWebView;
	/**
	 * Read on every parserAction call, so a change applies to the next navigation; defaults to
	 * true.
	 */
	private boolean mSupportDeeplink = true;
	public SohuCloseWebView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	public void setSupportDeeplink(boolean supportDeeplink) {
		this.mSupportDeeplink = supportDeeplink;
	}
	/**
	 * Detaches the progress view before destroying it; any exception is logged, not thrown.
	 */
	public void destory() {
		try {
			removeView(progressWebView);
			progressWebView.destory();
		} catch (Exception e) {
			WebViewLog.printeException(e);
		}
	}
	public WebView getWebView() {
		return mWebView;
	}
	public void setWebViewCallBack(WebViewCallBack callBack) {
		this.callBack = callBack;
	}


	/**
	 * Optional; while it is null, clicking the close button does nothing.
	 */
	private WebViewCallBack callBack;
	private void initView() {
		try {
			// -1 is MATCH_PARENT, so this view and the loading layout fill their parent.
			this.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
			RelativeLayout loadingLayout = new RelativeLayout(mContext);
			loadingLayout.setGravity(Gravity.CENTER);
			progressWebView = new SohuProgressWebView(mContext);
			mWebView = progressWebView.getWebView();
			LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(-1, -1);
			progressWebView.setLayoutParams(contentLayoutParams);
			mWebView.setWebViewClient(new SohuWebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					WebViewLog.e("SohuAdActivity", "shouldOverrideUrlLoading==" + url);
					return parserAction(url);
				}
			});
			mWebView.setDownloadListener(new DownloadListener() {
				
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					try {
						Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					    // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an
					    // Activity.
					    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    PackageManager packageManager = mContext.getPackageManager();
						List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
						// Pins the intent to the first matching app flagged as a system app; if
						// none is found, the intent stays implicit and the platform chooses.
						for (ResolveInfo resolveInfo : resolveInfos) {
							ApplicationInfo ai = resolveInfo.activityInfo.applicationInfo;
							if ((ai.flags&ApplicationInfo.FLAG_SYSTEM) != 0) {
								intent.setPackage(ai.packageName);
								break;
							}
						}
						// A null resolve means no app can view the URL, so the user sees a toast
						// instead of startActivity failing.
						if(packageManager.resolveActivity(intent, 0) == null) {
							Toast.makeText(mContext, "您的手机未安装任何浏览器应用，无法完成下载", Toast.LENGTH_SHORT).show();
							return;
						}
					    mContext.startActivity(intent);
					} catch (Exception e) {
						WebViewLog.printeException(e);
					}
				}
			});
			loadingLayout.addView(progressWebView);
			addView(loadingLayout, new RelativeLayout.LayoutParams(-1, -1));
			ImageButton closebtn = new ImageButton(mContext);
			closebtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						callBack.onCloseClick();
					}
				}
			});
			closebtn.setBackgroundDrawable(SohuDrawable.getInstance().getBinaryDrawable(SohuWebViewConst.CLOSEWEBVIEW_CLOSEBTN));
		    // A 25dp square, converted to pixels for this context.
		    LayoutParams rp = new RelativeLayout.LayoutParams(AppUtil.dpi2px(25, mContext),
		            AppUtil.dpi2px(25, mContext));
		    rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    addView(closebtn, rp);
		} catch (Exception e) {
			
			WebViewLog.printeException(e);
		}
	}
	
	public void loadUrl(String url) {
		try {
			if (!TextUtils.isEmpty(url))
				mWebView.loadUrl(url);

		} catch (Exception e) {
			
			WebViewLog.printeException(e);
		}

	}
	
	/**
	 * 解析deepLink
	 * 
	 * @param url
	 */
	public boolean parserAction(String url) {
		// The return value follows shouldOverrideUrlLoading: false lets the WebView load the URL
		// itself, and true means it was handled here.
		try {
			// An empty URL skips both branches and returns true, so nothing is loaded.
			if (!TextUtils.isEmpty(url)) {
				if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
					return false;
				} else {
					ActionUtil.forward(mContext, url, mSupportDeeplink, new ActionUtil.JumpCallback() {

						@Override
						public boolean doBeforeJump(ActionUtil.JumpType jumpType, Object obj) {
							boolean ret = false;
							// Only a JumpType.SV jump whose ActionInfo has action 2 loads
							// actionInfo.url into this WebView and answers true; every other case
							// answers false.
							if (ActionUtil.JumpType.SV == jumpType) {
								ActionInfo actionInfo = (ActionInfo) obj;
								if (actionInfo.action == 2) {
									mWebView.loadUrl(actionInfo.url);
									ret = true;
								}
							}
							return ret;
						}
					});
				}
			}
			return true;
		} catch (Exception e) {
			
			// Errors are logged and still answer true, so the WebView does not load the URL
			// itself.
			WebViewLog.printeException(e);
		}
		return true;

	}
	public static interface WebViewCallBack {
		void onCloseClick();
	}
}
