package com.valsaro.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.ott.ad.AdPlayerManager;
import com.valsaro.base.log.SdkLogger;

/**
 * 系统播放器的视图
 */
public final class SystemVideoView extends VideoView {
	private int mVideoWidth = 0;// 视频的真实宽度
	private int mVideoHeight = 0;// 视频的真实高度
	private double mVideoAspectRatio = 0;// 视频原始宽高比
	private boolean isFullScreen;
	private boolean isScalableFullScreen;

	public SystemVideoView(Context context) {
		super(context);
	}

	public SystemVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SystemVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoSize(int width, int height) {
		SdkLogger.d("setVideoSize, width:" + width + ", height:" + height);
		mVideoWidth = width;
		mVideoHeight = height;
		updateDisplayParams();
	}

	@Override
	public void setVideoViewSize(int width, int height) {
	}

	@Override
	protected void updateDisplayParams() {
		if (mVideoWidth <= 0 || mVideoHeight <= 0 || mLayoutWidth <= 0 || mLayoutHeight <= 0) {
			return;
		}
		mVideoAspectRatio = (double) mVideoWidth / mVideoHeight;
		calDisplayParams();
		requestLayout();
		if (onHideLogoListener != null) {
			onHideLogoListener.onVideoSize(mMeasuredWidth, mMeasuredHeight);
		}
	}

	@Override
	protected void calDisplayParams() {
		double layoutAspectRatio = (double) mLayoutWidth / mLayoutHeight;
		int type = AdPlayerManager.getInstance().getAdPlayerProxy() != null ? 0 : mVideoViewLayoutRatioTYPE;
		double ratio;
		switch (type) {
			case -1:
				ratio = layoutAspectRatio;
				break;
			case 1:
				ratio = 16.0 / 9;
				break;
			case 2:
				ratio = 4.0 / 3;
				break;
			case 3:
				ratio = 2.35;
				break;
			case 4:
				ratio = mVideoAspectRatio;
				break;
			case 0:
			default:
				// 默认：按视频宽高比，宽屏视频上下留黑边，窄屏视频左右留黑边
				ratio = mVideoAspectRatio;
				break;
		}
		if (layoutAspectRatio == ratio) { // 铺满屏幕
			mMeasuredWidth = mLayoutWidth;
			mMeasuredHeight = mLayoutHeight;
		} else if (layoutAspectRatio > ratio) { // 左右留黑边
			mMeasuredWidth = (int) (mLayoutHeight * ratio);
			mMeasuredHeight = mLayoutHeight;
		} else { // 上下留黑边
			mMeasuredWidth = mLayoutWidth;
			mMeasuredHeight = (int) (mLayoutWidth / ratio);
		}
		SdkLogger.d("mMeasuredWidth: " + mMeasuredWidth + " mMeasuredHeight: " + mMeasuredHeight);
	}

	public void setIsFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}

	public void setIsScalableFullScreen(boolean isFullScreen) {
		this.isScalableFullScreen = isFullScreen;
	}
}
