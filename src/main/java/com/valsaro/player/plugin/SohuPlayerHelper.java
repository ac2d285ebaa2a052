package com.valsaro.player.plugin;

import android.content.Context;
import android.text.TextUtils;

/**
 * Thin wrapper over a single SohuPlayerApkHelper. Paths and package names set through it stay on
 * that helper for later calls.
 */
public class SohuPlayerHelper {

    private final SohuPlayerApkHelper mApkHelper;

    public SohuPlayerHelper(Context context) {

        mApkHelper = new SohuPlayerApkHelper(context);
    }

    /**
     * 获取搜狐播放器是否安装
     * 
     * @return true为安装过，false为没有安装过
     */
    public boolean checkPlayerIsInstalled() {

        return mApkHelper.checkPlayerIsInstalled();
    }

    /**
     * 下载搜狐视频apk
     * 
     * @param apiKey 申请开发者分配的应用key
     * @param pid 合作商id
     * @param listener 监听下载数据
     */
    public void downloadApk(String apiKey, String pid, IDownloadListener listener) {

        mApkHelper.downloadApk(apiKey, pid, listener);
    }

    /**
     * 下载搜狐视频播放器插件apk
     * 
     * @param apiKey 申请开发者分配的应用key
     * @param pid 合作商id
     * @param sdkVersion sdk版本号
     * @param updateUrl 版本更新url连接
     * @param filePath 保存文件的路径
     * @param packageName 下载apk的packagename
     * @param listener 监听下载数据
     */
    public void downloadApk(String apiKey, String pid, String sdkVersion, String updateUrl,
            String filePath, String packageName, IDownloadListener listener) {

        // A null or empty argument keeps the previous value, the cache path and default package at
        // first, rather than resetting it.
        if (!TextUtils.isEmpty(filePath)) {
            mApkHelper.setFileSaveName(filePath);
        }

        if (!TextUtils.isEmpty(packageName)) {
            mApkHelper.setPackageName(packageName);
        }
        mApkHelper.downloadApk(apiKey, pid, sdkVersion, updateUrl, listener);
    }

    /**
     * 删除播放器插件文件
     */
    public void deleteApkFile() {

        mApkHelper.deleteApkFile();

    }

}
