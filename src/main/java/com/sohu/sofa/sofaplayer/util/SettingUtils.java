/*
 * Keeps player settings in static fields backed by SpUtils storage. Each getter loads from storage
 * on first use, caches the value and falls back to a default, and each update writes both the
 * cache and storage. Object settings are stored as Gson JSON, while boolean flags use an int cache
 * in which -1 means not yet loaded. Definition maps numeric quality levels to display names.
 */
package com.sohu.sofa.sofaplayer.util;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sohu.sofa.sofaplayer_java.SofaDataSource;
import com.sohu.sofa.sofaplayer_java.SofaMediaPlayerOptions;
import com.sohu.sofa.sofaplayer_java.SofaRecordParams;

import java.io.File;

public class SettingUtils {

    /**
     * -1 means not read yet; otherwise 1 or 0 mirrors the stored boolean. The same scheme is used
     * by the other int flag fields.
     */
    private static int sIsEnableFreeData = -1;

    private static SofaDataSource sCurrentDataSource;

    public static SofaMediaPlayerOptions getMediaPlayerOptions() {
        // The render type is forced to normal on every return, whether cached or freshly loaded,
        // and this mutates the shared cached object.
        if (sCurrentOption != null) {
            sCurrentOption.setRenderType(SofaMediaPlayerOptions.RENDER_TYPE_NORMAL);
            return sCurrentOption;
        }
        String json = SpUtils.getSofaMediaPlayerOptions();
        if (!TextUtils.isEmpty(json)) {
            sCurrentOption = new Gson().fromJson(json, SofaMediaPlayerOptions.class);
        }
        // Also covers JSON that Gson maps to null.
        if (sCurrentOption == null) {
            sCurrentOption = SofaMediaPlayerOptions.defaultOptions();
        }
        sCurrentOption.setRenderType(SofaMediaPlayerOptions.RENDER_TYPE_NORMAL);
        return sCurrentOption;
    }

    private static SofaMediaPlayerOptions sCurrentOption;

    public static void updateMediaPlayerOptions(SofaMediaPlayerOptions options) {
        // The caller's object becomes the cached instance, so later changes to it show up in
        // getMediaPlayerOptions, while storage keeps the snapshot taken at this call.
        sCurrentOption = options;
        SpUtils.setSofaMediaPlayerOptions(new Gson().toJson(options));
    }


    /**
     * Same load-once pattern as the player options, but no field is overridden on return.
     */
    public static SofaDataSource getDefaultDataSource() {
        if (sCurrentDataSource != null) {
            return sCurrentDataSource;
        }
        String json = SpUtils.getSofaDataSource();
        if (!TextUtils.isEmpty(json)) {
            sCurrentDataSource = new Gson().fromJson(json, SofaDataSource.class);
        }
        if (sCurrentDataSource == null) {
            sCurrentDataSource = new SofaDataSource();
        }
        return sCurrentDataSource;
    }

    public static void updateDefaultDataSource(SofaDataSource source) {
        sCurrentDataSource = source;
        SpUtils.setSofaDataSource(new Gson().toJson(source));
    }

    /**
     * Builds a new source on each call from the path, the start position and a cache prefix
     * derived from the URL; only the two disk-cache flags come from the default source.
     */
    public static SofaDataSource getDataSourceForPlayer(String videoUrl, int startPos) {
        SofaDataSource defaultSource = getDefaultDataSource();
        SofaDataSource source = new SofaDataSource();
        source.setPath(videoUrl).setStartPos(startPos)
                .setCachePathPrefix(FileUtils.getCachePath(videoUrl)).setUseDiskCache(defaultSource.isUseDiskCache())
                .setOpenDiskCache(defaultSource.isOpenDiskCache());
        return source;
    }

    private static int sIsH264 = -1;

    public static void updateH26xOptions(boolean h264) {
        sIsH264 = h264 ? 1 : 0;
        SpUtils.setIsH264(h264);
    }

    /**
     * SpUtils defaults this to true, so with nothing stored, H264 is reported as on.
     */
    public static boolean isH264() {
        if (sIsH264 < 0) {
            sIsH264 = SpUtils.getIsH264() ? 1 : 0;
        }
        return sIsH264 == 1;
    }

    private static int sIsTextureView = -1;

    public static void updateTextureOptions(boolean tex) {
        sIsTextureView = tex ? 1 : 0;
        SpUtils.setIsTexture(tex);
    }


    public static boolean isTexture() {
        if (sIsTextureView < 0) {
            sIsTextureView = SpUtils.getIsTexture() ? 1 : 0;
        }
        return sIsTextureView == 1;
    }


    private static int sDefinition = -1;


    public static void updateDefinition(int definition) {
        sDefinition = definition;
        SpUtils.setDefinition(definition);
    }

    /**
     * Falls back twice: first to the stored value, then to GAOQING while the value is still
     * negative. The negative case includes SpUtils's -1 default when nothing has been stored.
     */
    public static int getDefinition() {
        if (sDefinition < 0) {
            sDefinition = SpUtils.getDefinition();
        }
        if (sDefinition < 0) {
            sDefinition = Definition.GAOQING;
        }
        return sDefinition;
    }

    private static int sIsEnablePreload = -1;

    public static void setIsEnablePreload(boolean enable) {
        sIsEnablePreload = enable ? 1 : 0;
        SpUtils.setIsEnablePreload(enable);
    }

    public static boolean getIsEnablePreload() {
        if (sIsEnablePreload < 0) {
            sIsEnablePreload = SpUtils.getIsEnablePreload() ? 1 : 0;
        }
        return sIsEnablePreload == 1;
    }



    public static void setIsEnableFreeData(boolean enable) {
        sIsEnableFreeData = enable ? 1 : 0;
        SpUtils.setIsEnableFreeData(enable);
    }

    /**
     * Stored default is false, so free data stays off until it is enabled.
     */
    public static boolean getIsEnableFreeData() {
        if (sIsEnableFreeData < 0) {
            sIsEnableFreeData = SpUtils.getIsEnableFreeData() ? 1 : 0;
        }
        return sIsEnableFreeData == 1;
    }

    private static SofaRecordParams sCurrentGifParams;

    /**
     * Same load-once pattern, falling back to SofaRecordParams.defaultOptions when nothing is
     * stored.
     */
    public static SofaRecordParams getGifRecordParams() {
        if (sCurrentGifParams != null) {
            return sCurrentGifParams;
        }
        String json = SpUtils.getSofaRecordParams();
        if (!TextUtils.isEmpty(json)) {
            sCurrentGifParams = new Gson().fromJson(json, SofaRecordParams.class);
        }
        if (sCurrentGifParams == null) {
            sCurrentGifParams = SofaRecordParams.defaultOptions();
        }
        return sCurrentGifParams;
    }

    public static void updateGifRecordParams(SofaRecordParams params) {
        sCurrentGifParams = params;
        SpUtils.setSofaRecordParams(new Gson().toJson(params));
    }

    /**
     * Quality codes 0 to 7. getName returns the display label, and any other value yields the
     * fallback label.
     */
    public static final class Definition {

        public static final int GAOQING = 0;
        public static final int SHOUJI = 1;
        public static final int BIAOQING = 2;
        public static final int CHAOQING = 3;
        public static final int YUANHUA = 4;
        public static final int YUANHUA_HDR = 5;
        public static final int _4M = 6;
        public static final int _4K = 7;

        public static String getName(int definition) {
            switch (definition) {
                case GAOQING:
                    return "高清";
                case SHOUJI:
                    return "手机";
                case BIAOQING:
                    return "标清";
                case CHAOQING:
                    return "超清";
                case YUANHUA:
                    return "原画";
                case YUANHUA_HDR:
                    return "原画HDR";
                case _4M:
                    return "4M OTT";
                case _4K:
                    return "4K";
            }
            return "异常";
        }

    }

    /**
     * Uses a fixed file name at the external storage root, so each screenshot replaces the
     * previous one.
     */
    public static String getScreenshotOutputPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sv_screenshot.jpg";
    }
}
