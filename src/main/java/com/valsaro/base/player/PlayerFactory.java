/*
 * Chooses a BasePlayer implementation: a null Result yields null, otherwise a SofaPlayer when
 * SDKUtil.supportSofaPlayer is set, else a SystemPlayer. The other static methods build one
 * implementation directly.
 */
package com.valsaro.base.player;

import com.valsaro.base.manager.strategy.Result;
import com.valsaro.sdk.SDKUtil;

/**
 * 获取播放器
 *
 */
public class PlayerFactory {

	/**
	 *
	 * @param result 策略类,为null时返回null
	 */
	public static BasePlayer getPlayer(Result result) {

		if (result == null) {

			return null;
		}
		// Only whether result is non-null matters here; its contents are not read.
		if(SDKUtil.supportSofaPlayer) {
			return getPlayerForSofa();
		}
		return getPlayerForSystem();
	}

	/** 获取系统播放器 */
	public static BasePlayer getPlayerForSystem() {

		// Each call returns a new, independent instance.
		return new SystemPlayer();
	}

	/** 获取搜狐播放器 */
	public static BasePlayer getPlayerForSohu() {

		return new SohuPlayer();
	}

	/** 获取sofa播放器 */
	public static BasePlayer getPlayerForSofa() {
		return new SofaPlayer();
	}

}
