/*
 * Acts as a process-wide relay that implements both the play-event and display-event listener
 * interfaces. It forwards each callback to the single listener of that kind currently registered
 * and drops the event when none is. Registering replaces the previous listener, and unRegister
 * clears the slot only when handed the same instance, so an older listener cannot detach a newer
 * one.
 */
package com.valsaro.base.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.valsaro.base.player.BasePlayer;

public class PlayerMessageCenter implements PlayEvent.OnEventListener, DisplayEvent.OnEventListener {
    private PlayEvent.OnEventListener    mPELs;
    private DisplayEvent.OnEventListener mDELs;
    private static PlayerMessageCenter   mInstance;

    private PlayerMessageCenter() {
    }

    /**
     * Creates the one instance lazily; the second null check inside the class lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static PlayerMessageCenter getInstance() {
        if (mInstance == null) {
            synchronized (PlayerMessageCenter.class) {
                if (mInstance == null) {
                    mInstance = new PlayerMessageCenter();
                }
            }
        }
        return mInstance;
    }

    public void register(PlayEvent.OnEventListener mPlayEventListener) {
        mPELs = mPlayEventListener;
    }

    public void unRegister(PlayEvent.OnEventListener mPlayEventListener) {
        if (mPELs == mPlayEventListener)
            mPELs = null;
    }

    public void register(DisplayEvent.OnEventListener mDisPlayEventListener) {
        mDELs = mDisPlayEventListener;
    }

    public void unRegister(DisplayEvent.OnEventListener mDisPlayEventListener) {
        if (mDELs == mDisPlayEventListener)
            mDELs = null;
    }

    /**
     * Clears both slots without comparing instances, unlike the unRegister overloads.
     */
    public void unRegisterAll() {
        mPELs = null;
        mDELs = null;
    }

    @Override
    public void onRenderVideoFrame(Bitmap mFrame, Rect mMovieRect) {
        if (null != mDELs)
            mDELs.onRenderVideoFrame(mFrame, mMovieRect);
    }

    @Override
    public void onVideoSizeChanged(BasePlayer mPlayer, int mWidth, int mHeight) {
        if (null != mDELs)
            mDELs.onVideoSizeChanged(mPlayer, mWidth, mHeight);
    }

    @Override
    public void onNotify(int msg, int ext) {
        if (null != mPELs) {
            mPELs.onNotify(msg, ext);
        }
    }

    @Override
    public void onError(int errorType, int errorCode) {
        if (null != mPELs)
            mPELs.onError(errorType, errorCode);
    }

    @Override
    public void onBuffering(int percent) {
        if (null != mPELs)
            mPELs.onBuffering(percent);
    }

    @Override
    public void onDecodeTypeChanged(boolean isHardware , int action, int what) {
        if (null != mPELs)
            mPELs.onDecodeTypeChanged(isHardware,action, what);
    }
}
