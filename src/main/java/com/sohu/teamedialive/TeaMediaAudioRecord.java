/*
 * Captures microphone PCM on a worker thread and hands each chunk, with a millisecond timestamp,
 * to an optional Java callback and to native code. Native delivery is either direct or queued
 * through the engine's media thread. init picks a working sample rate, and start begins recording,
 * launches the worker and registers a headset-plug receiver on the engine's activity. stop
 * reverses start, while release frees the device. While isHeadsetOn is true, captured audio is
 * also played back through TeaAudioTrack.
 */
package com.sohu.teamedialive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.Date;

public class TeaMediaAudioRecord
{
	private AudioRecord mic;
	private byte[] abuffer;
	private Thread aworker;
	private boolean aloop;
	private FileOutputStream fout;
	private int sampleRate = 0;
	private int channelNum = 0;
	private int bitRate = 0;
	private long baseTime = 0;
	private final String TAG = "TeaMediaAudioRecord";
	PcmDataCallback callback = null;
	private static TeaMediaAudioRecord instance = null;
	private BroadcastReceiver headsetReceiver;
	public boolean isHeadsetOn;
	public boolean isInitAudioTrack;
	private int audioSampleRate;
	private int channelConfig;
	private int audioFormat;
	private TeaAudioTrack audioTrack;

	static int isOpenFile = 0;
	private int times = 0;

	public static synchronized TeaMediaAudioRecord getInstance()
	{
		if(instance == null)
		{
			instance = new TeaMediaAudioRecord();
		}

		return instance;
	}

	/**
	 * Always returns 0, even when no device opened. Failure shows up later as start returning -1.
	 */
	public int init()
	{
		// choose the valid audio device.
		mic = chooseAudioDevice();
		if(mic == null)
		{
			Log.e(TAG, String.format("mic find device mode failed."));
		}

		return 0;
	}

	public int release()
	{
		if(mic != null)
		{
			mic.release();
			mic = null;
		}
		return 0;
	}

	/**
	 * time must use the same unit as wall-clock milliseconds times 1000, because pts are measured
	 * against it. The engine's activity must already be set for the receiver registration.
	 */
	public int start(long time)
	{
		if(mic == null)
		{
			return -1;
		}

		baseTime = time;
		Log.e(TAG, String.format("start the mic in rate=%dHZ, channels=%d, format=%d", sampleRate, channelNum, bitRate));

		// start the mic.
		mic.startRecording();

		aworker = new Thread(new Runnable()
		{
			@Override public void run()
			{
				fetchAudioFromDevice();
			}
		});
		Log.e(TAG, "start audio worker thread.");
		// aloop is set before the thread starts, so the worker's loop condition cannot see a stale
		// false and exit at once.
		aloop = true;
		aworker.start();

		headsetReceiver = new HeadSetPlugListenner();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		TeaMediaLive.getInstance().getActivity().registerReceiver(headsetReceiver, filter);
		// The headset state is read once at start, so playback monitoring is right before any plug
		// event arrives.
		isHeadsetOn = ((AudioManager) (TeaMediaLive.getInstance().getActivity().getSystemService(Context.AUDIO_SERVICE))).isWiredHeadsetOn();

		return 0;
	}

	/**
	 * The worker is flagged, interrupted and joined before the mic stops, so no read is in
	 * progress during AudioRecord.stop. The AudioRecord is kept for a later start, and release
	 * frees it.
	 */
	public int stop()
	{
		if(mic == null)
		{
			return -1;
		}
		Log.e(TAG, "stop mic enter");
		TeaMediaLive.getInstance().getActivity().unregisterReceiver(headsetReceiver);

		// stop the worker and wait for it before stopping the mic.
		aloop = false;
		if(aworker != null)
		{
			aworker.interrupt();

			try
			{
				aworker.join();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			aworker = null;
		}

		if(mic != null)
		{
			mic.setRecordPositionUpdateListener(null);
			mic.stop();
		}

		Log.e(TAG, "stop mic exit");

		return 0;
	}

	/**
	 * Tries 44100, 22050 and 11025 Hz, all 16-bit stereo, and keeps the first that initialises.
	 * Failed candidates are released. The device buffer is twice the minimum, and reads are capped
	 * at 4096 bytes; e.g. a minimum of 3584 gives a 7168-byte buffer and a 4096-byte read chunk.
	 */
	public AudioRecord chooseAudioDevice()
	{
		// candidates for the sampling rates in HZ.
		int[] samplesCands = new int[]{ 44100, 22050, 11025 };
		for(int i = 0; i < samplesCands.length; ++i)
		{
			int rate = samplesCands[i];
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			int bits = 8;
			if(audioFormat == AudioFormat.ENCODING_PCM_16BIT)
			{
				bits = 16;
			}
			int channel;
			if(channelConfig == AudioFormat.CHANNEL_CONFIGURATION_MONO)
			{
				channel = 1;
			}
			else
			{
				channel = 2;
			}
			int bufferSize = 2 * AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
			AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channelConfig, audioFormat, bufferSize);
			if(record.getState() != AudioRecord.STATE_INITIALIZED)
			{
				// failed
				Log.e(TAG, "initialize the mic failed.");
				record.release();
				continue;
			}

			// ok, channels supported.
			sampleRate = rate;
			// bitRate holds the AudioFormat encoding constant, not a bit count.
			bitRate = audioFormat;
			channelNum = channel;
			mic = record;

			// local buffer to read from mic.
			abuffer = new byte[Math.min(4096, bufferSize)];

			Log.e(TAG, String.format("mic open rate=%dHZ, channels=%d, bits=%d, buffer=%d/%d, state=%d", //
					rate, channel, bits, bufferSize, abuffer.length, mic.getState()));

			audioSampleRate = rate;

			break;
		}
		return mic;
	}

	/**
	 * The loop ends when the flag clears, the thread is interrupted, or a read returns zero or a
	 * negative error code. The playback track is created lazily on the first chunk with a headset
	 * and released when the headset goes away. It is created again on the next plug.
	 */
	private void fetchAudioFromDevice()
	{
		while(aloop && mic != null && !Thread.interrupted())
		{
			int size = mic.read(abuffer, 0, abuffer.length);
			if(size <= 0)
			{
			    Log.i(TAG, "audio ignore, no data to read.");
			    break;
			}

			if(isHeadsetOn && !isInitAudioTrack)
			{
				audioTrack = new TeaAudioTrack(audioSampleRate, channelConfig, audioFormat);
				audioTrack.init();
				isInitAudioTrack = true;
			}
			if(!isHeadsetOn && isInitAudioTrack)
			{
				isInitAudioTrack = false;
				audioTrack.release();
			}
			if(isHeadsetOn && isInitAudioTrack)
			{
				if(audioTrack != null)
				{
					audioTrack.playAudioTrack(abuffer, size);
				}
			}

			// Each chunk is copied because abuffer is reused by the next read while the data may
			// still be queued for another thread.
			byte[] buffer = new byte[size];
			System.arraycopy(abuffer, 0, buffer, 0, size);
			onGetPcmFrame(buffer);
		}
	}

	public int getSampleRate()
	{
		return sampleRate;
	}

	public int getChannelNum()
	{
		return channelNum;
	}

	public int getBitRate()
	{
		return bitRate;
	}

	public void setCallback(PcmDataCallback callback)
	{
		this.callback = callback;
	}

	public interface PcmDataCallback
	{
		public int OnPcmData(byte[] buffer, long pts);
	}

	/**
	 * pts is microseconds since baseTime divided by 1000, i.e. milliseconds. For example,
	 * 5,000,000,000 minus 4,999,000,000 gives 1,000,000 µs, so 1000 is passed. getAsyncEncode
	 * returns true, so the queued path is the one taken.
	 */
	private void onGetPcmFrame(byte[] data)
	{
		long now = (new Date()).getTime() * 1000;
		long pts = now - baseTime;
		if(callback != null)
		{
			callback.OnPcmData(data, pts / 1000);
		}
		if(TeaMediaLive.getInstance().getAsyncEncode())
		{
			TeaMediaLiveMessage msg = new TeaMediaLiveMessage();
			msg.type = 1;
			msg.buffer = data;
			msg.len = data.length;
			msg.pts = pts / 1000;
			TeaMediaLive.getInstance().getMediaThread().sendData(msg);
		}
		else
		{
			OnPcmData(data, data.length, pts / 1000);
		}
	}

	public static native void OnPcmData(byte[] data, int size, long pts);

	public void setHeadsetOn(boolean headsetOn)
	{
		this.isHeadsetOn = headsetOn;
	}
}
