/*
 * Runs a worker loop that takes queued TeaMediaLiveMessage objects in arrival order and hands type
 * 1 to TeaMediaAudioRecord.OnPcmData and type 2 to TeaMediaCamera.OnYuvData, sleeping 10 ms when
 * the queue is empty. Producers add messages through sendData, and every access to msgQuene is
 * done under mSync. The whole backlog is discarded when one video frame takes over 500 ms or the
 * queue passes 1000 entries, and stopSend ends the loop and empties the queue.
 */
package com.sohu.teamedialive;

import android.util.Log;

import java.util.ArrayList;

public class TeaMediaThread extends Thread {
    private static final String TAG = "TeaMediaThread";

    ArrayList<Object> msgQuene = new ArrayList<Object>();
    private final Object mSync = new Object();

    private int audioTimes = 0;
    private int videoTimes = 0;
    private int videoMsgCnt = 0;
    private long encodeVideoStartTime = 0;
    private long encodeVideoEndTime = 0;
    private long encodeUseTime = 0;
    private long clearTimes = 0;
    private long processingVideoPts = 0;
    private long processingAudioPts=0;
    private boolean isRunning = true;

    @Override
    public void run() {
        while (isRunning) {
            TeaMediaLiveMessage msg = null;
            synchronized (mSync) {
                // Only the removal is done under the lock, so producers are not blocked while a
                // frame is being processed.
                if (msgQuene.size() > 0) {
                    msg = (TeaMediaLiveMessage) msgQuene.remove(0);
                }
            }

            if (null != msg) {
                if (msg.type == 1) {            // audio
                    processingAudioPts = msg.pts;

                    TeaMediaAudioRecord.OnPcmData(msg.buffer, msg.len, msg.pts);
                } else if (msg.type == 2) {     // video
                    encodeVideoStartTime = System.currentTimeMillis();
                    processingVideoPts = msg.pts;
                    TeaMediaCamera.OnYuvData(msg.buffer, msg.len, msg.pts);

                    encodeVideoEndTime = System.currentTimeMillis();
                    encodeUseTime = encodeVideoEndTime - encodeVideoStartTime;
                    // A frame taking over 500 ms, e.g. 620 ms, drops every pending audio and video
                    // message so processing catches up with live input instead of falling further
                    // behind.
                    if (encodeUseTime > 500){
                        synchronized (mSync) {
                            msgQuene.clear();
                            clearTimes++;
                            Log.e(TAG, "process video use time > 500ms, clean quene times:" + clearTimes);
                        }
                    }

                    // Drops this message's reference to the frame data once it has been processed;
                    // audio messages keep theirs.
                    msg.buffer = null;
                }
            } else {
                try {
                    sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getUnEncodeVideoCount(){
        return videoMsgCnt;
    }

    public boolean sendData(TeaMediaLiveMessage msg) {
        return sendData1(msg);
    }

    /**
     * Once stopSend has run, nothing is queued and false is returned; otherwise the message is
     * always added and true is returned.
     */
    private boolean sendData1(TeaMediaLiveMessage msg) {
        if (!isRunning) {
            synchronized (mSync) {
                msgQuene.clear();
                Log.e(TAG, "notRunning msgQuene.size:" + msgQuene.size());
                return false;
            }
        }

        synchronized (mSync) {
            msgQuene.add(msg);
            int msgCnt = msgQuene.size();
            // Above 5 entries the size is logged only at multiples of 10; past 1000 the whole
            // queue is cleared, including the message just added.
            if (msgCnt > 5){
                if (msgCnt % 10 ==0) {
                    Log.e(TAG, "msgQuene.size:" + msgCnt);
                }
                if (msgCnt > 1000 ){
                    msgQuene.clear();
                }
            }
        }
        return true;
    }

    private boolean sendData2(TeaMediaLiveMessage msg) {
        if (!isRunning) {
            synchronized (mSync) {
                msgQuene.clear();
                return false;
            }
        }

        synchronized (mSync) {
            if (msg.type == 2) {
               if (0 == processingVideoPts){
                   msgQuene.add(msg);
               }else if (msg.pts - processingVideoPts < 2000){  // drop video too far ahead of the one being processed
                   msgQuene.add(msg);
               }
            }else{
                msgQuene.add(msg);
            }
            int msgCount = msgQuene.size();
            if (msgCount > 5){
                Log.e(TAG, "msgQuene.size:" + msgCount);
            }
        }

        return true;
    }

    public void stopSend(){
        Log.e(TAG, "stopSend start");
        isRunning = false;
        synchronized (mSync) {
            msgQuene.clear();
        }
        Log.e(TAG, "stopSend end");
    }
}
