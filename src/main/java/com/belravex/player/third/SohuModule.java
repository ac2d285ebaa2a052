/*
 * Singleton that registers the "sohu" player type with its player and helper classes, keeps a copy
 * of the caller's init parameters and sets up the vendor SDK. init fills the module state once and
 * can start SDK setup right away. initSdk does its work in a runnable posted to the main looper,
 * which reads the context and appKey that init stored. unInitSdk undoes only the SDK part.
 */
package com.belravex.player.third;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belravex.log.MidPlayerLog;
import com.belravex.player.core.DynamicMoudle;
import com.belravex.player.info.SohuAppInfo;
import com.belravex.player.third.sohuplayer.BuildConfig;
import com.belravex.prepare.auth.MoretvHelper;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.sdk.SDKUtil;

import java.io.File;
import java.util.Map;

public class SohuModule extends DynamicMoudle {
    public static final String TAG = SohuModule.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static SohuModule mInstance = null;
    private SohuModule() {
    }

    public static SohuModule getInstance(){
        if (mInstance == null) {
            mInstance = new SohuModule();
        }
        return mInstance;
    }

    /**
     * Returns true on every path, but a repeat call returns at once without applying the new
     * libPath or params. Null params leave mInitParams untouched.
     */
    public boolean init(Context context, boolean bInitSdk, String libPath, Map<String, Object> params) {
        if (mModuleInited) {
            MidPlayerLog.i(TAG, "init", "msg already inited");
            return true;
        }
        MidPlayerLog.i(TAG,"sohu-player-version"," versionName = [" + BuildConfig.VERSION_NAME + "]");
        mModuleInited = true;
        mContext = context;
        mModuleRoot = libPath;
        register("sohu", SohuMediaPlayer.class, MoretvHelper.class);
        if (null != params) {
            for (String key:params.keySet()) {
                mInitParams.put(key, params.get(key));
            }
        }

        // With bInitSdk false, SDK setup waits for a later initSdk call.
        if (!mSdkInited && bInitSdk) {
            initSdk();
        }

        return true;
    }

    public void initSdk() {
        if (mSdkInited) {
            MidPlayerLog.i(TAG, "initSdk", "msg already inited");
            return;
        }

        // mSdkInited is set only after the posted runnable runs, so a second initSdk before then
        // posts another runnable.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Without a prior init the context is null, so the runnable exits and mSdkInited
                // stays false.
                if (mContext == null){
                    return;
                }
                String path = mContext.getFilesDir().getAbsolutePath() + "/sohu/libs/libsofaplayer.so";
                // A missing library is only logged, and the appKey and logger switch are still
                // applied.
                if (new File(path).exists()) {
                    SDKUtil.onApplicationCreateFromApkLoad(true, mContext, path);
                } else {
                    MidPlayerLog.i(TAG, "initSdk libsofaplayer.so not exists!");
                }

                MidPlayerLog.i(TAG, "initSdk() called " + mInitParams.get("appKey"));
                if (mInitParams.get("appKey") != null) {
                    SohuAppInfo.setAppKey(mInitParams.get("appKey").toString());
                }
                SdkLogger.changeSwitch(true);
                mSdkInited = true;
            }
        });
    }

    public void unInitSdk() {
        if (!mSdkInited) {
            MidPlayerLog.e(TAG, "unInitSdk", "msg not init yet");
            return;
        }
        // Clears only the SDK flag, leaving mModuleInited and the registration in place.
        SDKUtil.onApplicationDestroy();
        mSdkInited = false;
        MidPlayerLog.i(TAG, "unInitSdk");
    }
}
