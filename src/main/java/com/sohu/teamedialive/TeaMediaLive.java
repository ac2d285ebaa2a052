/*
 * Singleton facade over the native live engine. init stores the configuration, replaces the media
 * thread, pushes camera settings to TeaMediaCamera and calls live_init. start launches the media
 * thread and live_start, and stop and uninit undo these. The isInitOK and isStartOK flags gate
 * repeated calls, so init succeeds again only after uninit. The activity held here is also used by
 * the audio recorder to register its receiver.
 */
package com.sohu.teamedialive;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TeaMediaLive
{
	private static final String TAG = "TeaMediaLive";

	private static TeaMediaLive instance = null;
	private TeaMediaLiveInfo info = null;
	private TeaMediaThread mThread = null;
	private boolean isStartOK = false;
	private boolean isInitOK = false;
	private TeaMediaLiveEncode vEncode = null;
	private String deviceModel = null;
	private boolean isRestartVideoCodecTimer = false;

	public static synchronized TeaMediaLive getInstance()
	{
		if(instance == null)
		{
			instance = new TeaMediaLive();
		}

		return instance;
	}

	public void setVideoEncode(TeaMediaLiveEncode vEnc)
	{
		this.vEncode = vEnc;

	}

	public boolean getIsStartOK()
	{
		return isStartOK;
	}

	public TeaMediaThread getMediaThread()
	{
		return mThread;
	}

	public TeaMediaLiveInfo getLiveInfo()
	{
		return info;
	}

	private Activity mActivity = null;

	public void setActivity(Activity activity)
	{
		this.mActivity = activity;
		TeaMediaCamera.getInstance().setActivity(mActivity);
	}

	public Activity getActivity()
	{
		return this.mActivity;
	}

	public void rotateCamera()
	{
		TeaMediaCamera.getInstance().rotateCamera();
	}

	public void toggleCameraFlashLight()
	{
		TeaMediaCamera.getInstance().toggleCameraFlashLight();
	}

	public void toggleFilterMode()
	{
		TeaMediaCamera.getInstance().toggleFilterMode();
	}
	public void setPreviewMirrorMode(boolean isMirror)
	{
		TeaMediaCamera.getInstance().setMirrorMode(isMirror);
	}
	
	
	/**
	 * Returns false and changes nothing if already initialised. Any previous media thread is told
	 * to stop before a new one is made. One specific device model string forces software encoding.
	 * isInitOK is set only when live_init returns 0.
	 */
	public boolean init(TeaMediaLiveInfo info)
	{
		Log.e(TAG, "call init");
		if(this.isInitOK)
		{
			Log.e(TAG, "call init failed, already init");
			return false;
		}

		boolean ret = false;
		this.info = info;

		if(this.mThread != null)
		{
			this.mThread.stopSend();
			this.mThread = null;
		}
		this.mThread = new TeaMediaThread();

		deviceModel = Build.MODEL;
		if(deviceModel.equals("8692-A00"))
		{
			info.setSoftEncode(1);
		}
		TeaMediaCamera.getInstance().setShowBeautyFace(info.isOpenFilter);
		TeaMediaCamera.getInstance().setDefaultMirrorMode(info.isMirrorMode);
		TeaMediaCamera.getInstance().setUseOurBeauty(!info.isUseSTBeauty);
		Log.e(TAG, "live_init start");
		long initRst = live_init(info);
		Log.e(TAG, "live_init end, initRst:" + initRst);
		if(initRst == 0)
		{
			isInitOK = true;
			ret = true;
		}

		return ret;
	}

	/**
	 * The periodic codec restart timer is started only after live_start returns 0 and only when
	 * its flag is set.
	 */
	public long start()
	{
		Log.e(TAG, "call start");
		if(instance.getAsyncEncode() && mThread != null)
		{
			instance.mThread.start();
		}
		long ret = live_start();
		if(ret == 0)
		{
			isStartOK = true;
			if(this.isRestartVideoCodecTimer)
			{
				startRestartVideoCodecTimer();
			}
		}
		return ret;
	}

	/**
	 * Acts only after a successful start. The media thread stops sending and the timer is cleared
	 * before the native stop.
	 */
	public void stop()
	{
		Log.e(TAG, "call stop");
		if(isStartOK)
		{
			isStartOK = false;
			this.mThread.stopSend();
			stopRestartVideoCodecTimer();
			live_stop();

		}
	}

	public int record(String path)
	{
		Log.e(TAG, "call record");
    	return live_record(path);
	}
	
	public int save()
	{
		Log.e(TAG, "call save");
		return live_save();
	}

	public void uninit()
	{
		Log.e(TAG, "call uninit");
		if(isInitOK)
		{
			isInitOK = false;
			live_uninit();
		}
	}

	public String getDeviceModel()
	{
		return this.deviceModel;
	}

	private boolean isStartRestartVideoCodecTimer()
	{
		boolean ret = false;
		deviceModel = Build.MODEL;
		Log.e(TAG, "deviceModel:" + deviceModel);
		return ret;
	}

	private Timer mRestartVideoCodecTimer = null;
	private RestartVideoCodecTimerTask mRestartVideoCodecTimerTask = null;
	private static final int RestartTimerMS = 10000;

	/**
	 * The task runs immediately and then every RestartTimerMS (10000 ms). It calls
	 * vEncode.restart, so setVideoEncode must have run first.
	 */
	private void startRestartVideoCodecTimer()
	{
		mRestartVideoCodecTimer = new Timer();
		mRestartVideoCodecTimerTask = new RestartVideoCodecTimerTask();
		mRestartVideoCodecTimer.schedule(mRestartVideoCodecTimerTask, 0, RestartTimerMS);
	}

	private void stopRestartVideoCodecTimer()
	{
		if(mRestartVideoCodecTimerTask != null)
		{
			mRestartVideoCodecTimerTask.cancel();
			mRestartVideoCodecTimerTask = null;
		}

		if(mRestartVideoCodecTimer != null)
		{
			mRestartVideoCodecTimer.purge();
			mRestartVideoCodecTimer = null;
		}
	}

	class RestartVideoCodecTimerTask extends TimerTask
	{
		RestartVideoCodecTimerTask()
		{

		}

		@Override public void run()
		{
			Log.e(TAG, "RestartVideoCodecTimerTask run");
			vEncode.restart();
		}
	}

	/**
	 * Always true, so audio chunks and the media thread start follow the asynchronous path.
	 */
	public boolean getAsyncEncode()
	{
		return true;
	}

	private native long live_init(TeaMediaLiveInfo info);

	private native long live_start();

	private native void live_stop();

	private native void live_uninit();
	
	private native int live_record(String path);
	
	private native int live_save();

	public native void live_detach_publish_thread();
}
