/*
 * Paints player-supplied bitmaps onto its surface, scaled into a box whose size depends on the
 * video's aspect ratio, the layout size and a ratio type code. Size reports from the player flow
 * through updateDisplayParams into calDisplayParams, which sets mMeasuredWidth and
 * mMeasuredHeight. updateLogicVideoSize then relayouts, repaints the cached frame and notifies the
 * logo listener. The latest bitmap and source rectangle are kept so any recompute can repaint
 * without waiting for a new frame.
 */
package com.valsaro.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.sohu.ott.ad.AdPlayerManager;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.player.BasePlayer;

public final class ValsaRoView extends VideoView implements BasePlayer.OnVideoSizeChangedListener, BasePlayer.OnRenderVideoFrameLisener{
	private int mVideoWidth = 0;// 视频的真实宽度
	private int mVideoHeight = 0;// 视频的真实高度
	/**
	 * This stays 0 until both reported dimensions are positive.
	 */
	private double mVideoAspectRatio = 0;// 视频原始宽高比
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Holds the most recent frame bitmap; with mRect it lets a resize repaint without waiting for
	 * the player.
	 */
	private Bitmap mBitmap;
	private Rect mRect;
	private boolean isFullScreen;
	private boolean isScalableFullScreen;

	public ValsaRoView(Context context) {
		super(context);
		init(context);
	}

	public ValsaRoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ValsaRoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mVideoWidth = 0;
		mVideoHeight = 0;
		// A normal surface type is requested on the holder before it is cached below.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		setFocusable(false);
		setFocusableInTouchMode(false);
		mSurfaceHolder = getHolder();
	}

	@Override
	public void onRenderVideoFrame(Bitmap bm, Rect rect) { // 渲染视频帧
		if (mSurfaceHolder == null) {
			return;
		}
		Canvas c = null;
		try {
			// Null means no surface is available yet; the frame is skipped and not cached.
			c = mSurfaceHolder.lockCanvas();
			if (c == null) {
				return;
			}
			if (bm != null && !bm.isRecycled()) {
				// The destination starts at (0,0) with the measured size, so a 1440x1080
				// measurement scales any source rect to exactly 1440x1080.
				c.drawBitmap(bm, rect, new Rect(0, 0, mMeasuredWidth, mMeasuredHeight), null);
			}
			// The cache is written only after a successful post, even for a null or recycled
			// bitmap; the reuse paths check isRecycled again.
			mSurfaceHolder.unlockCanvasAndPost(c);
			// 重绘的时候重用
			mBitmap = bm;
			mRect = rect;
		} catch (SurfaceHolder.BadSurfaceTypeException se) {
			// Logging with the throwable keeps the stack trace; the frame is dropped.
			SdkLogger.e(se.toString(), se);
		}
	}

	@Override
	public void setVideoViewSize(int width, int height) {
		// This only logs; the displayed size comes from calDisplayParams instead.
		SdkLogger.d("setVideoViewSize, width:" + width + ", height:" + height);
	}

	@Override
	public void onVideoSizeChanged(BasePlayer mp, int width, int height) { // 视频大小发生变化
		SdkLogger.d("onVideoSizeChanged, width:" + width + ", height:" + height);
		mVideoWidth = width;// 获取视频的真实宽度
		mVideoHeight = height;// 获取视频的真实高度
		// Every size report triggers a full recompute and repaint.
		updateDisplayParams();
	}

	@Override
	protected void updateDisplayParams() {
		SdkLogger.d("updateDisplayParams");
		// With no valid video size yet, only the cached frame is repainted, which also keeps the
		// height division below from seeing zero.
		if (mVideoWidth <= 0 || mVideoHeight <= 0) {
			// 重绘
			if (mBitmap != null && !mBitmap.isRecycled()) {
				onRenderVideoFrame(mBitmap, mRect);
			}
			return;
		}
		// For example, 720x576 gives 1.25.
		mVideoAspectRatio = (double) mVideoWidth / mVideoHeight;
		updateLogicVideoSize();
	}

	/**
	 * For example, a 1280x720 layout (1.78) with ratio 2.35 takes the last branch: width 1280,
	 * height (int)(1280/2.35) = 544. A ratio of zero or less fills the layout.
	 */
	private void calMeasuredSize(double layoutAspectRatio, double specialRatio) {
		if (specialRatio <= 0) {
			mMeasuredWidth = mLayoutWidth;
			mMeasuredHeight = mLayoutHeight;
			return;
		}
		if (layoutAspectRatio == specialRatio) { // 铺满屏幕
			mMeasuredWidth = mLayoutWidth;
			mMeasuredHeight = mLayoutHeight;
		} else if (layoutAspectRatio > specialRatio) { // 左右留黑边
			mMeasuredWidth = (int) (mLayoutHeight * specialRatio);
			mMeasuredHeight = mLayoutHeight;
		} else { // 上下留黑边
			mMeasuredWidth = mLayoutWidth;
			mMeasuredHeight = (int) (mLayoutWidth / specialRatio);
		}
	}

	/**
	 * For example, a 1280x720 video in a 1080x1920 layout (0.5625) gives width 1080 and height
	 * (int)(1080/1.777...) = 607.
	 */
	private void calDefaultMeasuredSize(double layoutAspectRatio) {
		if (layoutAspectRatio == mVideoAspectRatio) { // 铺满屏幕
			mMeasuredWidth = mLayoutWidth;
			mMeasuredHeight = mLayoutHeight;
		} else if (layoutAspectRatio > mVideoAspectRatio) { // 左右留黑边
			mMeasuredWidth = (int) (mLayoutHeight * mVideoAspectRatio);
			mMeasuredHeight = mLayoutHeight;
		} else {  // 上下留黑边
			mMeasuredWidth = mLayoutWidth;
			mMeasuredHeight = (int) (mLayoutWidth / mVideoAspectRatio);
		}
	}

	/**
	 * This gives the same result as calDefaultMeasuredSize, because when the ratios match exactly
	 * only the first block changes anything.
	 */
	private void calOriginalMeasuredSize(double layoutAspectRatio) {
		if (layoutAspectRatio == mVideoAspectRatio) { // 铺满屏幕
			mMeasuredWidth = mLayoutWidth;
			mMeasuredHeight = mLayoutHeight;
		}
		if (layoutAspectRatio > mVideoAspectRatio) { // 左右留黑边
			mMeasuredWidth = (int) (mLayoutHeight * mVideoAspectRatio);
			mMeasuredHeight = mLayoutHeight;
		} else if (layoutAspectRatio < mVideoAspectRatio) {  // 上下留黑边
			mMeasuredWidth = mLayoutWidth;
			mMeasuredHeight = (int) (mLayoutWidth / mVideoAspectRatio);
		}
	}

	@Override
	protected void calDisplayParams() {
		double layoutAspectRatio = (double) mLayoutWidth / mLayoutHeight;
		// An active ad player proxy overrides the ratio type with the video's own ratio.
		if(AdPlayerManager.getInstance().getAdPlayerProxy() != null){
			calDefaultMeasuredSize(layoutAspectRatio);
		}else{
			// Type codes: 1 is 16:9, 2 is 4:3, 3 is 2.35:1, 4 is the video ratio, -1 stretches to
			// the full layout with no ratio kept, and 0 or anything else uses the video ratio.
			switch (mVideoViewLayoutRatioTYPE) {
			case 1:
				calMeasuredSize(layoutAspectRatio, 16.0 / 9);
				break;
			case 2:
				calMeasuredSize(layoutAspectRatio, 4.0 / 3);
				break;
			case 3:
				calMeasuredSize(layoutAspectRatio, 2.35);
				break;
			case 4:
				calOriginalMeasuredSize(layoutAspectRatio);
				break;
			case -1:
				mMeasuredWidth = mLayoutWidth;
				mMeasuredHeight = mLayoutHeight;
				break;
			case 0:
			default:
				calDefaultMeasuredSize(layoutAspectRatio);
				break;
			}
		}
		SdkLogger.d("mMeasuredWidth: " + mMeasuredWidth + "mMeasuredHeight: " + mMeasuredHeight);
	}

	private void updateLogicVideoSize() {
		SdkLogger.d("updateLogicVideoSize");
		// Order matters here: the new measured size must exist before layout is requested and
		// before the cached frame is redrawn into it.
		calDisplayParams();
		requestLayout();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			onRenderVideoFrame(mBitmap, mRect);
		}
		// The listener gets the computed display size after each recompute.
		if (onHideLogoListener != null) {
			onHideLogoListener.onVideoSize(mMeasuredWidth, mMeasuredHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	public void setIsFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}

	/**
	 * The flag is private and read back only by getIsScalableFullScreen; no size calculation uses
	 * it.
	 */
	public void setIsScalableFullScreen(boolean isFullScreen){
		this.isScalableFullScreen = isFullScreen;
	}

	public boolean getIsScalableFullScreen(){
		return isScalableFullScreen;
	}

}
