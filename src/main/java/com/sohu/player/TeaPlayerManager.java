package com.sohu.player;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 所有 SohuMediaPlayer 实例的登记表，以及播放器使用的应用 Context。
 */
public class TeaPlayerManager {
    private static TeaPlayerManager mInstance;

    private final List<SohuMediaPlayer> mPlayerList = new CopyOnWriteArrayList<SohuMediaPlayer>();
    private Context mContext;

    public static synchronized TeaPlayerManager getInstance() {
        if (mInstance == null) {
            mInstance = new TeaPlayerManager();
        }
        return mInstance;
    }

    public void addPlayer(SohuMediaPlayer player) {
        if (player != null && !mPlayerList.contains(player)) {
            mPlayerList.add(player);
        }
    }

    public void removePlayer(SohuMediaPlayer player) {
        mPlayerList.remove(player);
    }

    public List<SohuMediaPlayer> getPlayerList() {
        return mPlayerList;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    // 记录播放器的渲染 view 是否已移动（isMove），不改动 view 本身
    public void moveView(SohuMediaPlayer player) {
        if (player != null) {
            player.isMove = 1;
        }
    }

    public void restoreView(SohuMediaPlayer player) {
        if (player != null) {
            player.isMove = 0;
        }
    }

    public void resetMoveState(SohuMediaPlayer player) {
        if (player != null) {
            player.isMove = 0;
        }
    }
}
