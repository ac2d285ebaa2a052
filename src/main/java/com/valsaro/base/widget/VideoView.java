package com.valsaro.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.valsaro.base.manager.PlayerConfig;

/**
 * 播放视图基类，按布局尺寸和显示比例计算视频显示尺寸
 */
public abstract class VideoView extends SurfaceView {
	int mLayoutWidth;// 布局宽度
	int mLayoutHeight;// 布局高度
	protected int mMeasuredWidth;// 视频显示宽度
	protected int mMeasuredHeight;// 视频显示高度
	protected int mVideoViewLayoutRatioTYPE = PlayerConfig.VideoViewLayoutRatioTYPE;// 显示比例类型
	protected OnHideLogoListener onHideLogoListener;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnHideLogoListener(OnHideLogoListener listener) {
		onHideLogoListener = listener;
	}

	/**
	 * 设置显示比例：-1 铺满，0 默认，1 16:9，2 4:3，3 2.35，4 原始；新建的视图沿用
	 */
	public void setVideoViewLayoutRatioTYPE(int type) {
		mVideoViewLayoutRatioTYPE = type;
		PlayerConfig.VideoViewLayoutRatioTYPE = type;
	}

	public int getVideoViewLayoutRatioTYPE() {
		return mVideoViewLayoutRatioTYPE;
	}

	public void setLayoutSize(int width, int height) {
		mLayoutWidth = width;
		mLayoutHeight = height;
		updateDisplayParams();
	}

	public abstract void setVideoViewSize(int width, int height);

	protected abstract void updateDisplayParams();

	protected abstract void calDisplayParams();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMeasuredWidth > 0 && mMeasuredHeight > 0) {
			setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 视频显示尺寸回调
	 */
	public interface OnHideLogoListener {
		void onVideoSize(int width, int height);
	}
}
