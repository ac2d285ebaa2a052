/*
 * Hosts one video view inside a FrameLayout and passes layout size and display settings down to
 * it. At construction it holds a 1x1 ValsaRoView, and onBuild swaps in whichever video view it is
 * handed, filling the container and centered. The container's measured and changed sizes become
 * the video view's layout size. Ratio type and full-screen requests are forwarded and followed by
 * a recompute of display parameters. Scalable full screen resizes the container itself to the
 * display's pixel size and later restores the saved width and height.
 */
package com.valsaro.base.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.manager.PlayEvent;

public final class SohuScreenView extends FrameLayout implements PlayEvent.OnVideoViewBuildListener {
	private int mMinWidth;
	private int mMinHeight;
	private final Context context;
	/**
	 * This is the single child video view; addValsaRoView and onBuild each remove all children
	 * before setting it.
	 */
	private VideoView mCurrentVideoView = null;
	/**
	 * Holds the width and height the container had before scalable full screen was turned on, for
	 * restoring when it is turned off.
	 */
	private ViewGroup.LayoutParams mOrignalLayoutParams;
	private View.OnClickListener onVideoClickListener;
	/**
	 * The listener is stored here and handed to a video view only when one is added, so a listener
	 * set later reaches the current view only on the next onBuild.
	 */
	private VideoView.OnHideLogoListener onHideLogoListener;
	/**
	 * setVideoRealSize records this size, and onBuild applies it to a SystemVideoView it receives.
	 */
	private int mSystemVideoWidth;
	private int mSystemVideoHeight;

	public SohuScreenView(Context context) {
		super(context);
		this.context = context;
		initScreenContainer();
	}

	public SohuScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initScreenContainer();
	}

	public SohuScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initScreenContainer();
	}
	
	public void setVideoRealSize(int width, int height){
		// The size is ignored unless the current child is already a SystemVideoView.
		if(mCurrentVideoView != null && mCurrentVideoView instanceof SystemVideoView){
			mSystemVideoWidth = width;
			mSystemVideoHeight = height;
		}
	}

	public void setMinSizeInSmallScreen(int minWidth, int minHeight) {
		this.mMinWidth = minWidth;
		this.mMinHeight = minHeight;
		SdkLogger.d("minWidth=" + minWidth + ",minHeight=" + minHeight);
	}

	public void setOnVideoClickListener(View.OnClickListener onVideoClickListener) {
		this.onVideoClickListener = onVideoClickListener;
		// The listener is registered on the whole container, so taps anywhere in it reach it.
		setOnClickListener(onVideoClickListener);
	}

	private void initScreenContainer() {
		addValsaRoView();
	}

	private void addValsaRoView() {
		ValsaRoView videoView = new ValsaRoView(getContext());
		videoView.getHolder().addCallback(new SurfaceHolder.Callback() {

			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

			}

			public void surfaceCreated(SurfaceHolder holder) {

			}

			public void surfaceDestroyed(SurfaceHolder holder) {

			}
		});
		removeAllViews();
		// The view is added at 1x1 pixels until onBuild supplies a real video view.
		addView(videoView, new LayoutParams(1, 1));
		mCurrentVideoView = videoView;
		// When this runs from a constructor, onHideLogoListener is still null.
		mCurrentVideoView.setOnHideLogoListener(onHideLogoListener);
	}

	public void onBuild(VideoView videoView) {
		SdkLogger.d("onBuild");
		// Removing all children first keeps exactly one child.
		removeAllViews();
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		// The video view takes on the container's tag.
		videoView.setTag(getTag());
		addView(videoView, lp);
		if(videoView != null){
            // Only a positive stored width counts; the height is passed as stored.
            if(videoView instanceof SystemVideoView && mSystemVideoWidth > 0){
                ((SystemVideoView)videoView).setVideoSize(mSystemVideoWidth, mSystemVideoHeight);
            }
            // This uses the container's current size, which is 0x0 if it has not been laid out
            // yet.
            videoView.setLayoutSize(this.getWidth(), this.getHeight());
        }
		mCurrentVideoView = videoView;
		mCurrentVideoView.setOnHideLogoListener(onHideLogoListener);
	}

	/**
	 * 记录MeasureSpec低24位作为视频view的布局尺寸
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(mCurrentVideoView != null){
			// A MeasureSpec keeps its mode in the top two bits, and masking with 0xffffff keeps
			// the low 24, which is the size for any size below 16777216. For example, EXACTLY with
			// 1080 gives 1080.
			mCurrentVideoView.mLayoutWidth = widthMeasureSpec & 0xffffff;
			mCurrentVideoView.mLayoutHeight = heightMeasureSpec & 0xffffff;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// When a video view exists, super is skipped and the new size goes only to the video view.
		if (mCurrentVideoView != null) {
			mCurrentVideoView.setLayoutSize(w, h);
		}else{
			super.onSizeChanged(w, h, oldw, oldh);
		}
	}
	
	public void setOnHideLogoListener(VideoView.OnHideLogoListener listener) {
		this.onHideLogoListener = listener;
	}

	/**
	 * 设置视频的显示类型
	 */
	public void setVideoViewLayoutRatioTYPE(int viewRatioType) {
		if (mCurrentVideoView == null) {
			return;
		}
		mCurrentVideoView.setVideoViewLayoutRatioTYPE(viewRatioType);
		// The recompute makes the new type take effect at once rather than on the next video size
		// report.
		mCurrentVideoView.updateDisplayParams();
	}

	public int getVideoViewLayoutRatioTYPE() {
		// This relies on mCurrentVideoView being set, which the constructors ensure through
		// addValsaRoView.
		return mCurrentVideoView.getVideoViewLayoutRatioTYPE();
	}

	public void setIsFullScreen(boolean isFullScreen) {
		if (mCurrentVideoView == null) {
			return;
		}
		// Only these two view types carry the flag; other VideoView types just get the recompute.
		if (mCurrentVideoView instanceof ValsaRoView) {
			((ValsaRoView) mCurrentVideoView).setIsFullScreen(isFullScreen);
		} else if (mCurrentVideoView instanceof SystemVideoView) {
			((SystemVideoView) mCurrentVideoView).setIsFullScreen(isFullScreen);
		}
		mCurrentVideoView.updateDisplayParams();
	}

	public void setScalableFullScreen(boolean isScalabel){
		if (mCurrentVideoView instanceof ValsaRoView) {
			((ValsaRoView) mCurrentVideoView).setIsScalableFullScreen(isScalabel);
		} else if (mCurrentVideoView instanceof SystemVideoView) {
			((SystemVideoView) mCurrentVideoView).setIsScalableFullScreen(isScalabel);
			// Below API 19, the SystemVideoView is also marked for a fresh layout pass.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				mCurrentVideoView.forceLayout();
			}

		}
		if(isScalabel){
			// getLayoutParams returns the live object that is changed just below, so its width and
			// height are saved first and copied into a new LayoutParams afterwards.
			mOrignalLayoutParams = getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			int originalW = mOrignalLayoutParams.width;
			int originalH = mOrignalLayoutParams.height;
			// The container takes the full display size in pixels, e.g. 1920x1080, and the video
			// view is given the same layout size.
			mOrignalLayoutParams.width = dm.widthPixels;
			mOrignalLayoutParams.height = dm.heightPixels;
			setLayoutParams(mOrignalLayoutParams);
			mOrignalLayoutParams = new ViewGroup.LayoutParams(originalW, originalH);
			mCurrentVideoView.setLayoutSize(dm.widthPixels, dm.heightPixels);
		}else{
			// This expects mOrignalLayoutParams from an earlier call with true. Saved MATCH_PARENT
			// or WRAP_CONTENT values are passed to setLayoutSize as they are.
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = mOrignalLayoutParams.width;
			params.height = mOrignalLayoutParams.height;
			setLayoutParams(params);
			mCurrentVideoView.setLayoutSize(mOrignalLayoutParams.width, mOrignalLayoutParams.height);
		}
	}

	public int getVideoViewWidth() {
		// Returns 0 when no video view is present.
		if (mCurrentVideoView != null) {
			return mCurrentVideoView.getWidth();
		}
		return 0;
	}

	public int getVideoViewHeight() {
		if (mCurrentVideoView != null) {
			return mCurrentVideoView.getHeight();
		}
		return 0;
	}
	
}
