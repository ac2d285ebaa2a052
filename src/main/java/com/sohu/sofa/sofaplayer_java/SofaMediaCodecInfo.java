package com.sohu.sofa.sofaplayer_java;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * 解码器候选项及其优先级，硬解 >= 600 才会被选用
 */
public class SofaMediaCodecInfo {
    private static final String TAG = "SofaMediaCodecInfo";

    public static final int RANK_ACCEPTABLE = 700;
    public static final int RANK_LAST_CHANCE = 600;
    public static final int RANK_SECURE = 300;
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_NON_STANDARD = 100;

    public MediaCodecInfo mCodecInfo;
    public int mRank = 0;

    public static SofaMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null) {
            return null;
        }
        String name = codecInfo.getName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        name = name.toLowerCase(Locale.US);

        int rank;
        if (name.endsWith(".secure")) {
            rank = RANK_SECURE;
        } else if (name.startsWith("omx.google.") || name.startsWith("c2.android.")
                || name.startsWith("omx.ffmpeg.") || name.startsWith("omx.pv")
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && codecInfo.isSoftwareOnly())) {
            rank = RANK_SOFTWARE;
        } else if (!name.startsWith("omx.") && !name.startsWith("c2.")) {
            rank = RANK_NON_STANDARD;
        } else {
            try {
                rank = codecInfo.getCapabilitiesForType(mimeType) != null ? RANK_ACCEPTABLE : RANK_LAST_CHANCE;
            } catch (Throwable e) {
                rank = RANK_LAST_CHANCE;
            }
        }

        SofaMediaCodecInfo candidate = new SofaMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mRank = rank;
        return candidate;
    }

    public void dumpProfileLevels(String mimeType) {
        try {
            CodecCapabilities caps = mCodecInfo.getCapabilitiesForType(mimeType);
            int maxProfile = 0;
            int maxLevel = 0;
            if (caps != null && caps.profileLevels != null) {
                for (CodecProfileLevel profileLevel : caps.profileLevels) {
                    maxProfile = Math.max(maxProfile, profileLevel.profile);
                    maxLevel = Math.max(maxLevel, profileLevel.level);
                }
            }
            Log.i(TAG, String.format(Locale.US, "%s %s: max profile %d, max level %d",
                    mCodecInfo.getName(), mimeType, maxProfile, maxLevel));
        } catch (Throwable e) {
            Log.i(TAG, "profile-level: exception");
        }
    }
}
