/*
 * Stand-in for the host program's plug-in module base class (spelling as the host has it).
 * register() keeps the type -> player class registry that the host reads.
 */
package com.belravex.player.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class DynamicMoudle {
    private static final Map<String, Class<? extends MediaPlayerInterface>> sPlayers = new HashMap<>();

    protected boolean mModuleInited;
    protected boolean mSdkInited;
    protected Context mContext;
    protected String mModuleRoot;
    protected Map<String, Object> mInitParams = new HashMap<>();

    protected DynamicMoudle() {
    }

    protected void register(String type, Class<? extends MediaPlayerInterface> player, Class<?> helper) {
        sPlayers.put(type, player);
    }

    public static Class<? extends MediaPlayerInterface> getPlayerClass(String type) {
        return sPlayers.get(type);
    }

    public abstract boolean init(Context context, boolean bInitSdk, String libPath, Map<String, Object> params);

    public abstract void initSdk();

    public abstract void unInitSdk();
}
