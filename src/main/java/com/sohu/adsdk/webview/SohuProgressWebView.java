/*
 * Stacks a thin horizontal progress bar above a SohuWebView in a vertical layout, and drives the
 * bar from a chrome client that this view installs itself. The bar fills while the page loads,
 * hides at 100 and reappears on the next load. At 100 the page title is also copied into an
 * optional TextView. getChromeClient returns that same client, so callers can extend it without
 * replacing the progress handling.
 */
package com.sohu.adsdk.webview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.adsdk.webview.utils.WebViewLog;

public class SohuProgressWebView extends LinearLayout {
	private Context mContext;
	private SohuWebView mWebView;
	private ProgressBar mProgressBar;
	private TextView titleTextView;

	public void setTitleTextView(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}

	private SohuWebChromeClient mChromeClient = new SohuWebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (mProgressBar != null) {
				// At 100 the page title goes to titleTextView, if one has been set by then, and
				// the bar hides; any lower value shows a hidden bar again so a later load stays
				// visible.
				if (newProgress == 100) {
					if (titleTextView != null)
						titleTextView.setText(view.getTitle());
					mProgressBar.setVisibility(View.GONE);
				} else {
					if (mProgressBar.getVisibility() == View.GONE)
						mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
			}
			super.onProgressChanged(view, newProgress);
		}

	};

	public SohuProgressWebView(Context context) {
		super(context);
		this.mContext = context;
		// initView must run first, because initData installs the client on the web view it
		// creates.
		initView();
		initData();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);

		// init progressbar
		mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		// The height is 5 raw pixels, not dp.
		mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 5));
		// Clipping from the left maps progress to a filled width; for example, 40 of 100 shows the
		// left 40% in this color.
		ClipDrawable d = new ClipDrawable(new ColorDrawable(Color.parseColor("#ee2f10")), Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		mProgressBar.setProgressDrawable(d);
		addView(mProgressBar);
		// init webview
		mWebView = new SohuWebView(mContext);
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mWebView);
	}

	private void initData() {
		mWebView.setWebChromeClient(mChromeClient);
	}
	
	public WebView getWebView() {
		return mWebView;
	}
	
	public SohuWebChromeClient getChromeClient() {
		return mChromeClient;
	}

	public void destory() {
		try {
			if (mWebView != null) {
				// Loading about:blank before destroy clears the current page; nulling the field
				// turns later calls into no-ops, and getWebView returns null afterwards.
				mWebView.loadUrl("about:blank");
				mWebView.destroy();
				removeView(mWebView);
				mWebView = null;
			}
		} catch (Exception e) {
			WebViewLog.printeException(e);
		}
	}

}
