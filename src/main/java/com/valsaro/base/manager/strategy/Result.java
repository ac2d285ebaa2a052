package com.valsaro.base.manager.strategy;

import com.valsaro.base.manager.MediaResource;
import com.valsaro.base.player.BasePlayer;
import com.valsaro.base.player.PlayerFactory;

/**
 * 播放策略结果：播放资源及对应的播放器
 */
public class Result {
    /** 播放器类型，BasePlayer.TYPE_* */
    public int mType;
    public MediaResource mMediaResource;

    public Result(int type, MediaResource mediaResource) {
        mType = type;
        mMediaResource = mediaResource;
    }

    public BasePlayer getPlayer() {
        return PlayerFactory.getPlayer(this);
    }

    /**
     * @param selectLocal 是否选择了本地（系统）播放器
     */
    public BasePlayer getPlayer(boolean selectLocal) {
        return selectLocal ? PlayerFactory.getPlayerForSystem() : getPlayer();
    }
}
