/*
 * Broadcast receiver that PlayAPI registers for the play-end and play-interrupt actions. It
 * forwards an event to the current IPlayListener only when the broadcast's app key is non-empty
 * and equal to the listener's key, rebuilding the VideoInfo from the intent extras with
 * PlayAPI.convert.
 */
package com.valsaro.player.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class PlayReceiver extends BroadcastReceiver {

	private IPlayListener mListener = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before a listener is set are dropped.
		if (mListener == null || intent == null) {
			return;
		}

		String intentKey = intent.getStringExtra(Constants.EXTRA_APP_KEY);
		if (TextUtils.isEmpty(intentKey)
				|| TextUtils.isEmpty(mListener.getAppKey())) {
			return;
		}

		if (!intentKey.equals(mListener.getAppKey())) {
			return;
		}

		String action = intent.getAction();
		if (Constants.ACTION_PLAY_END.equals(action)) {
			mListener.onPlayEnd(PlayAPI.convert(intent.getExtras()),
					intent.getBooleanExtra(Constants.EXTRA_IS_OVER, false));
		} else if (Constants.ACTION_PLAY_INTERRUPT.equals(action)) {
			// The stop position is read as an int (0 when absent) and widened to the long
			// parameter.
			mListener.onPlayInterrupt(PlayAPI.convert(intent.getExtras()),
					intent.getIntExtra(Constants.EXTRA_START_POSITION, 0));
		}
	}

	/**
	 * PlayAPI calls this on every registration, replacing the earlier listener.
	 */
	final void setPlayListener(IPlayListener l) {
		mListener = l;
	}

}
