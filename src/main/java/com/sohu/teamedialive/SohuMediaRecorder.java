/*
 * Wraps the shared live engine as a singleton recorder that writes to a file. The setters only
 * store settings. setSurfaceView or start copies them into a TeaMediaLiveInfo and initialises the
 * engine, and start also opens TeaMediaMuxer before starting capture. Encoded frames come back
 * through the DataCallBack methods and go straight into the muxer. stop tears down the engine,
 * stops the muxer and calls reset, so settings must be applied again before the next session.
 */
package com.sohu.teamedialive;

import android.app.Activity;
import android.view.SurfaceView;

import com.sohu.player.DLog;
import com.sohu.player.SohuMediaPlayer;

import java.net.URLDecoder;
import java.util.Date;

public class SohuMediaRecorder implements TeaMediaLiveInfo.DataCallBack
{
	@SuppressWarnings("unused")
	private static final String TAG = SohuMediaRecorder.class.getSimpleName();
	private SurfaceView m_SurfaceView;
	private int iFrameInterval = 0;
	private int frameRate = 0;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int video_bitrate = 0;
	private int audio_bitrate = 0;
	private int sample_rate = 0;
	private int channel_nums = 0;
	private boolean isBeautyFilter = false;
	private String mPath;
	static private SohuMediaRecorder mInstance = null;
	static private boolean supportMediaRecorder = false;

	private TeaMediaLive media_live = null;
	boolean initOk = false;
	private TeaMediaLiveInfo liveInfo;

	/**
	 * Loads the native libraries and checks device support once, before any setter can run. Most
	 * engine calls become no-ops when support is false. reset then fills in the default settings.
	 */
	private SohuMediaRecorder()
	{
		SohuMediaPlayer.loadSo();
		supportMediaRecorder = SohuMediaPlayer.isSupportSohuPlayer();
		reset();
	}

	public void setIFrameInterval(int iFrameInterval)
	{
		this.iFrameInterval = iFrameInterval;
	}

	public void setFrameRate(int frameRate)
	{
		this.frameRate = frameRate;
	}

	/**
	 * Each dimension is rounded down to a multiple of 16 by clearing its low four bits, e.g.
	 * 650x490 becomes 640x480. If either side rounds to zero, nothing is stored, not even the
	 * bitrate. A width of up to 640 picks bitrate 600 and a wider one picks 800.
	 */
	public void setVideoWidthHeight(int width, int height)
	{
		width = width >> 4;
		width = width << 4;
		height = height >> 4;
		height = height << 4;
		if(width != 0 && height != 0)
		{
			if(width <= 640)
			{
				video_bitrate = 600;
			}
			else if(width > 640)
			{
				video_bitrate = 800;
			}
			this.videoWidth = width;
			this.videoHeight = height;
		}
	}

	public void setAudioBitrate(int audio_bitrate)
	{
		this.audio_bitrate = audio_bitrate;
	}

	public void setBeautyFilter(boolean isBeautyFilter)
	{
		this.isBeautyFilter = isBeautyFilter;
	}

	public void setActivity(Activity mActivity)
	{
		TeaMediaLive.getInstance().setActivity(mActivity);
	}

	/**
	 * Settings are copied into the engine info here, so the setters must run before this call.
	 * baseTime is wall-clock milliseconds times 1000. The engine refuses a second init until
	 * uninit, so calling this again without stop leaves initOk false.
	 */
	public void setSurfaceView(SurfaceView m_SurfaceView)
	{
		if(supportMediaRecorder)
		{
			this.m_SurfaceView = m_SurfaceView;
			media_live = TeaMediaLive.getInstance();
			long baseTime = new Date().getTime() * 1000;
			liveInfo = new TeaMediaLiveInfo(1, 2, video_bitrate, 24, baseTime, this.m_SurfaceView, this);
			liveInfo.setIFrameInterval(iFrameInterval);
			liveInfo.setFrameRate(frameRate);
			liveInfo.setVideoWidth(videoWidth);
			liveInfo.setVideoHeight(videoHeight);
			liveInfo.setSoftEncode(1);
			liveInfo.setOpenFilter(false);
			DLog.e("sohuMediaRecord", "in setSurfaceView width:" + videoWidth + " height:" + videoHeight);
			initOk = media_live.init(liveInfo);
		}
	}

	/**
	 * The path is URL-decoded before it is stored, and null or empty becomes an empty string.
	 */
	public void setOutFilePath(String path)
	{
		mPath = toURLDecoded(path);
	}

	public void rotateCamera()
	{
		if(supportMediaRecorder)
		{
			if(media_live != null)
				media_live.rotateCamera();
		}
	}

	public void toggleCameraFlashLight()
	{
		if(supportMediaRecorder)
		{
			if(media_live != null)
				media_live.toggleCameraFlashLight();
		}
	}

	public void toggleFilterMode()
	{
		if(supportMediaRecorder)
		{
			if(media_live != null)
				media_live.toggleFilterMode();
		}
	}
	
	public void setPreviewMirrorMode(boolean isMirror)
	{
		if(media_live != null)
			media_live.setPreviewMirrorMode(isMirror);
		
	}

	/**
	 * The first call runs the constructor, which loads the native libraries.
	 */
	static public SohuMediaRecorder getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new SohuMediaRecorder();
		}
		return mInstance;
	}

	/**
	 * Without a prior setSurfaceView, the engine is initialised here with whatever surface is held
	 * and a fixed bitrate of 800. In both branches the muxer is opened before the engine starts,
	 * because the encoded-data callbacks write straight into it.
	 */
	public void start()
	{
		if(supportMediaRecorder)
		{
			if(media_live == null)
			{
				media_live = TeaMediaLive.getInstance();
				long baseTime = new Date().getTime() * 1000;
				liveInfo = new TeaMediaLiveInfo(1, 1, 800, 24, baseTime, m_SurfaceView, this);
				liveInfo.setIFrameInterval(iFrameInterval);
				liveInfo.setFrameRate(frameRate);
				liveInfo.setVideoWidth(videoWidth);
				liveInfo.setVideoHeight(videoHeight);
				liveInfo.setSoftEncode(1);
				liveInfo.setOpenFilter(false);
				initOk = media_live.init(liveInfo);
				TeaMediaMuxer.init(mPath, videoWidth, videoHeight, frameRate, sample_rate, channel_nums);
				media_live.start();
			}
			else
			{
				TeaMediaMuxer.init(mPath, videoWidth, videoHeight, frameRate, sample_rate, channel_nums);
				media_live.start();
			}
		}
	}

	/**
	 * The engine is stopped before uninit. Clearing media_live makes the next start rebuild it.
	 * The muxer is stopped even if no engine existed. reset restores the defaults, but mPath and
	 * the surface are kept.
	 */
	public void stop()
	{
		if(supportMediaRecorder)
		{
			if(media_live != null)
			{
				media_live.stop();
				media_live.uninit();
				initOk = false;
				media_live = null;
			}
			TeaMediaMuxer.stop();
			reset();
		}
	}
	
	/**
	 * Returns -1 when no engine exists, otherwise the native result.
	 */
	public int record(String path)
	{
		if(media_live == null)
			return -1;
    	return media_live.record(path);
	}
	
	public int save()
	{
		if(media_live == null)
			return -1;
		return media_live.save();
	}

	/**
	 * Defaults are an I-frame interval of 15, 15 fps, 480x480, video bitrate 600, audio bitrate
	 * 50000, and 44100 Hz stereo.
	 */
	public void reset()
	{
		iFrameInterval = 15;
		frameRate = 15;
		videoWidth = 480;
		videoHeight = 480;
		video_bitrate = 600;
		audio_bitrate = 50000;
		sample_rate = 44100;
		channel_nums = 2;
		isBeautyFilter = false;
	}

	/**
	 * Re-reads the string's default-charset bytes as UTF-8, then URL-decodes them, so "+" becomes
	 * a space and %XX escapes are expanded. Any exception, such as a malformed escape, returns the
	 * input unchanged.
	 */
	private String toURLDecoded(String url)
    {
        if(null == url || url.equals(""))
        {
            return "";
        }
        String decodedURL;
        try
        {
            decodedURL = URLDecoder.decode(new String(url.getBytes(), "UTF-8"), "UTF-8");
        }
        catch(Exception e)
        {
            decodedURL = url;
        }
        return decodedURL;
    }

	@Override public void onMessageNotify(long what, long extra)
	{
	}

	/**
	 * length is narrowed to int and the pts is passed through as given.
	 */
	@Override public void EncodedVideoDataCallBack(byte[] data, long length, long pts)
	{
		TeaMediaMuxer.writeSampleVideoData(data, (int) length, pts);
	}

	@Override public void EncodedAudioDataCallBack(byte[] data, long length, long pts)
	{
		// The audio pts is not passed to the muxer.
		TeaMediaMuxer.writeSampleAudioData(data, (int) length);
	}
}
