package com.sohu.player;

/**
 * 播放器库资源（asset rawso）的解码，native 实现在 tea_codecs 库中。
 */
class SohuDecRes {
    private static final String TAG = "SohuDecRes";

    static void loadLib() {
        try {
            System.loadLibrary("tea_codecs");
        } catch (UnsatisfiedLinkError e) {
            DLog.i(TAG, "UnsatisfiedLinkError e.toString():" + e.toString());
        }
    }

    // 资源版本号
    static native String version();

    // 把 src 解码到 out 目录，成功返回 true
    static native boolean resDecode(String src, String out);
}
