package com.valsaro.base.widget;

/**
 * 播放视图代理
 */
public class SohuScreenViewProxy {
	private final SohuScreenView mScreenView;

	public SohuScreenViewProxy(SohuScreenView screenView) {
		mScreenView = screenView;
	}
}
