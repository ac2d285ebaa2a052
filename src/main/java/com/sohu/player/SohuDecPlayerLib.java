/*
 * Wraps the SohuDecRes native calls. The library loads once, when the lazily created singleton is
 * built. decLib starts at most one background decode, stores its result in mDecRet and reports it
 * from that thread to the registered callback. isSuccessed waits for that thread and returns the
 * stored result.
 */
package com.sohu.player;

public class SohuDecPlayerLib {
    private static final String TAG = SohuDecPlayerLib.class.getSimpleName();

    /**
     * Stays non-null after a decode starts until isSuccessed collects it, and while it is set,
     * further decLib calls are ignored.
     */
    private Thread mDecLibThread = null;
    private boolean mDecRet = false;
    SohuDecSoCallback mDecCallback;

    private static class SingletonContainer{
        private static SohuDecPlayerLib instance = new SohuDecPlayerLib();
    }

    static SohuDecPlayerLib getInstance() {
        return SingletonContainer.instance;
    }

    private SohuDecPlayerLib() {
        SohuDecRes.loadLib();
    }

    String curVersion() {
        return SohuDecRes.version();
    }

    void decLib(String src_file, String out_path) {
        if (mDecLibThread != null)
            return;
        mDecLibThread = new Thread(new DecLibThread(src_file, out_path));
        mDecLibThread.start();
    }

    void setDecCallback(SohuDecSoCallback callback) {
        mDecCallback = callback;
    }

    /**
     * Joins a running decode before returning mDecRet, and clears the thread so that decLib can
     * start again.
     */
    boolean isSuccessed() {
        if (mDecLibThread == null || !mDecLibThread.isAlive()) {
            mDecLibThread = null;
            return mDecRet;
        }
        try {
            mDecLibThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mDecLibThread = null;

        return mDecRet;
    }

    interface SohuDecSoCallback {
        void decSoFinish(boolean ok);
    }

    class DecLibThread implements Runnable {
        private String src_file;
        private String out_path;

        public DecLibThread(String src, String out) {
            src_file = src;
            out_path = out;
        }

        @Override
        public void run() {
            // Once a decode has succeeded, later runs return at once without calling the callback.
            if (mDecRet)
                return;
            long time_deta = System.currentTimeMillis();
            mDecRet = SohuDecRes.resDecode(src_file, out_path);
            time_deta = System.currentTimeMillis() - time_deta;
            if (mDecRet) {
                DLog.i(TAG, "so res decode success!!! decode time = " + time_deta);
            } else {
                DLog.i(TAG, "so res decode failed!!!");
            }
            if (mDecCallback != null)
                mDecCallback.decSoFinish(mDecRet);
        }
    }
}
