package com.sohu.adsdk.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.adsdk.webview.bean.ActionInfo;
import com.sohu.adsdk.webview.utils.ActionUtil;
import com.sohu.adsdk.webview.utils.AppUtil;
import com.sohu.adsdk.webview.utils.SohuDrawable;
import com.sohu.adsdk.webview.utils.SohuWebViewConst;
import com.sohu.adsdk.webview.utils.WebViewLog;

import java.util.List;

@SuppressWarnings("deprecation")
public class SohuTitleWebView extends LinearLayout {

	private Context mContext;

	/**
	 * 标题
	 */
	private TextView titleTv;

	/**
	 * WebView 控件
	 */
	private WebView mWebView;

	private WebViewCallBack callBack;

	private SohuProgressWebView progressWebView;

	private boolean mSupportDeeplink = true;

	public SohuTitleWebView(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		initView();
	}

	public void destory() {
		try {
			removeView(progressWebView);
			progressWebView.destory();
		} catch (Exception e) {
			WebViewLog.printeException(e);
		}
	}

	public void setSupportDeeplink(boolean supportDeeplink) {
		this.mSupportDeeplink = supportDeeplink;
	}

	public WebView getWebView() {
		return mWebView;
	}

	public SohuWebChromeClient getChromeClient() {
		if (progressWebView != null) {
			return progressWebView.getChromeClient();
		}
		return null;
	}

	public void setWebViewCallBack(WebViewCallBack callBack) {
		this.callBack = callBack;
	}

	private void initView() {
		try {
			initTitleView();
			progressWebView = new SohuProgressWebView(mContext);
			progressWebView.setTitleTextView(titleTv);
			mWebView = progressWebView.getWebView();

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			progressWebView.setLayoutParams(params);
			mWebView.setWebViewClient(new SohuWebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					WebViewLog.e("SohuAdActivity", "shouldOverrideUrlLoading=="+ url);
					return parserAction(url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					if (titleTv != null) {
						titleTv.setText("网页加载中...");
					}
				}

				@Override
				public void onPageFinished(WebView webview, String url) {
					super.onPageFinished(webview, url);
					if (titleTv != null) {
						titleTv.setText(webview.getTitle());
					}
				}
			});
			mWebView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
											long contentLength) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PackageManager pm = mContext.getPackageManager();
						List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
						for (ResolveInfo packageinfo : apps) {
							ApplicationInfo appinfo = packageinfo.activityInfo.applicationInfo;
							if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
								intent.setPackage(appinfo.packageName);
								break;// 跳出循环，避免设置多个系统浏览器
							}
						}
						if (pm.resolveActivity(intent, 0) == null) {// 如果系统未安装任何浏览器
							Toast.makeText(
									mContext,
									"您的手机未安装任何浏览器应用，无法完成下载", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						mContext.startActivity(intent);
					} catch (Exception e) {
						WebViewLog.printeException(e);
					}

				}
			});
			addView(progressWebView);
		} catch (Exception e) {
			WebViewLog.printeException(e);
		}
	}

	private void initTitleView() {
		Context context = mContext;
		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setBackgroundColor(Color.parseColor("#e8ebee"));
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtil.dpi2px(49, context));
		titleLayout.setLayoutParams(lllp);
		addView(titleLayout);

		titleTv = new TextView(context);
		titleTv.setTextSize(18);
		titleTv.setId(1111);
		titleTv.setSingleLine(true);
		titleTv.setMaxEms(14);
		titleTv.setEllipsize(TextUtils.TruncateAt.END);
		titleTv.setTextColor(Color.parseColor("#333334"));
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp.leftMargin = AppUtil.dpi2px(15, context);
		titleTv.setLayoutParams(rlp);
		titleLayout.addView(titleTv);

		ImageButton closeButton = new ImageButton(context);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onCloseClick();
				}
			}
		});
		closeButton.setBackgroundDrawable(SohuDrawable.getInstance().getBinaryDrawable(
				SohuWebViewConst.TITLEWEBVIEW_CLOSEBTN));
		rlp = new RelativeLayout.LayoutParams(
				AppUtil.dpi2px(22, context),
				AppUtil.dpi2px(22, context));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.rightMargin = AppUtil.dpi2px(20, context);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		closeButton.setLayoutParams(rlp);
		closeButton.setPadding(6, 6, 6, 6);
		titleLayout.addView(closeButton);
	}

	public void loadUrl(String url) {
		try {
			if (!TextUtils.isEmpty(url)) {
				mWebView.loadUrl(url);
			}
		} catch (Exception e) {
			WebViewLog.printeException(e);
		}
	}

	public boolean parserAction(String url) {
		try {
			if (TextUtils.isEmpty(url)) {
				return true;
			}

			if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
				return false;
			}

			ActionUtil.forward(mContext, url, mSupportDeeplink, new ActionUtil.JumpCallback() {

				@Override
				public boolean doBeforeJump(ActionUtil.JumpType jumpType, Object param) {
					boolean doJump = false;
					if (ActionUtil.JumpType.SV == jumpType) {
						ActionInfo actionInfo = (ActionInfo) param;
						if (actionInfo.action == 2) {
							mWebView.loadUrl(actionInfo.url);
							doJump = true;
						}
					}
					return doJump;
				}
			});

		} catch (Exception e) {
			WebViewLog.printeException(e);
		}
		return true;
	}

	public interface WebViewCallBack {

		public void onCloseClick();
	}

}
