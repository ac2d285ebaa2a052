package com.sohu.teamedialive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 耳机插拔广播：告诉 TeaMediaAudioRecord 是否开耳返。
 */
public class HeadSetPlugListenner extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            TeaMediaAudioRecord.getInstance().setHeadsetOn(intent.getIntExtra("state", 0) == 1);
        }
    }
}
