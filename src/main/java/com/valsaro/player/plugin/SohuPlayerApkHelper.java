/*
 * Gets a player APK onto the device and reports the outcome to an IDownloadListener. Either
 * download call first ends at once if the package is installed or the target file already exists.
 * Otherwise a worker thread asks CheckVersionHelper for a download URL, and NetworkHelper
 * downloads it into a temp file that is then renamed to the target path. Progress and the final
 * result travel to the listener through mHandler, so callbacks run on the Handler's thread.
 * setFileSaveName and setPackageName only affect downloads started after them.
 */
package com.valsaro.player.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

/**
 * 搜狐播放器apk帮助类 用来下载，管理播放器
 * 
 */
public class SohuPlayerApkHelper {

    /**
     * 播放器的packageName
     */
    private static final String PLAYER_PACKAGENAME = "com.valsaro.player";
    private static final String TAG = "SohuPlayerApkHelper";
    private final Context mContext;

    /**
     * 要下载的包名
     */
    private String mPackageName = PLAYER_PACKAGENAME;

    /**
     * Rebuilt on each worker run, so it holds the helper from the latest version query.
     */
    private CheckVersionHelper mCheckVersionHelper;

    /**
     * 监听事件
     */
    private IDownloadListener mListener;

    /**
     * Set only when startDownload begins, so a cancel from the default listener before that point
     * finds null and has no effect.
     */
    private NetworkHelper mNetworkHelper;

    /**
     * 要保存的文件的全路径
     */
    private String mApkPath;
    /**
     * 要下载的temp文件的名字
     */
    private String mTempApkPath;

    /**
     * With no Looper argument, this Handler binds to the Looper of the thread that builds the
     * helper, so that thread must have one. Message what 0 is the end result (arg1 1 means
     * success, obj is the path) and what 1 is progress in arg1.
     */
    private final Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            try {

                switch (msg.what) {
                    case 0:
                        boolean result = msg.arg1 == 1;
                        if (mListener != null) {
                            mListener.endDownload(result, (String) msg.obj);
                            // Clearing the listener makes endDownload arrive once per listener;
                            // progress messages still queued after it are dropped.
                            mListener = null;
                        }

                        break;
                    case 1:
                        int progress = msg.arg1;
                        if (mListener != null) {
                            mListener.updateProgress(progress);
                        }
                        break;

                }
                super.handleMessage(msg);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    /**
     * 搜狐播放器apk帮助类 构造函数
     * 
     * @param context Context上下文实例
     * 
     */
    public SohuPlayerApkHelper(Context context) {

        this.mContext = context;
        // The final APK and the temp file start in the same cache directory, so the rename at the
        // end of a download stays within one folder.
        String absolutePath = mContext.getCacheDir().getAbsolutePath();
        mApkPath = absolutePath + "/sohuSDK.apk";
        mTempApkPath = absolutePath + "/temp.apk";
    }

    /**
     * 设置文件保存路径 默认为android_cache/sohuSDK.apk
     * 
     * @param filePath 要保存的文件路径
     */
    public void setFileSaveName(String filePath) {

        this.mApkPath = filePath;
        // The temp file goes in the directory of the new path. For "/sdcard/x/player.apk",
        // lastIndexOf gives 9, so the temp path is "/sdcard/x/temp.apk". A path with no slash
        // gives index 0 and a bare "temp.apk". A null path throws.
        mTempApkPath = mApkPath.subSequence(0, mApkPath.lastIndexOf("/") + 1).toString() + "temp.apk";
    }

    /**
     * 设置要下载的包名 默认为com.valsaro.player
     * 
     * @param packageName 设置要下载的包名 一般的包名格式都为xxx.xxxx.xxxx
     */
    public void setPackageName(String packageName) {

        this.mPackageName = packageName;
    }

    /**
     * 获取搜狐播放器是否安装
     * 
     * @return true为安装过，false为没有安装过
     */
    public boolean checkPlayerIsInstalled() {

        // Checks the fixed default package name, regardless of setPackageName.
        return isApplicationExsit(PLAYER_PACKAGENAME);
    }

    /**
     * 下载搜狐视频apk
     * 
     * @param apiKey 申请开发者分配的应用key
     * @param pid 合作商id
     * @param listener 监听下载数据 , 可空.如果为空，会启动默认事件
     */

    public void downloadApk(String apiKey, String pid, IDownloadListener listener) {

        // A null listener gets a DefaultDownloadListener whose cancel sets the cancel flag on the
        // current NetworkHelper.
        if (listener != null) {
            this.mListener = listener;
        } else {
            this.mListener = new DefaultDownloadListener(mContext,
                    new DefaultDownloadListener.OnCancelDownload() {

                        @Override
                        public void onCancel() {
                            if (mNetworkHelper != null) {
                                mNetworkHelper.setCancel(true);
                            }
                        }
                    });
        }

        // This early success is reported synchronously on the caller's thread, not through
        // mHandler, so mListener is not cleared. The path given is mApkPath even though nothing
        // was downloaded.
        if (isApplicationExsit(PLAYER_PACKAGENAME)) {
            this.mListener.endDownload(true, mApkPath);
            return;
        }
        // Only the existence of the file is tested, so any file already at mApkPath counts as a
        // finished download.
        if (isApkExist()) {
            this.mListener.endDownload(true, mApkPath);
            return;
        }
        this.mListener.startDownload();

        mCheckVersionHelper = new CheckVersionHelper();
        downloadApkFromNet(apiKey, pid);

    }

    /**
     * 下载搜狐视频播放器插件apk
     * 
     * @param apiKey 申请开发者分配的应用key
     * @param pid 合作商id
     * @param sdkVersion sdk版本号
     * @param updateUrl 版本检查的url连接
     * @param listener 下载监听事件
     */
    public void downloadApk(String apiKey, String pid, String sdkVersion, String updateUrl,
            IDownloadListener listener) {

        if (listener != null) {
            this.mListener = listener;
        } else {
            this.mListener = new DefaultDownloadListener(mContext, new DefaultDownloadListener.OnCancelDownload() {

                @Override
                public void onCancel() {
                    if (mNetworkHelper != null) {
                        mNetworkHelper.setCancel(true);
                    }
                }
            });
        }

        // Unlike the other overload, this one checks the configurable mPackageName.
        if (isApplicationExsit(mPackageName)) {
            this.mListener.endDownload(true, mApkPath);
            return;
        }
        if (isApkExist()) {
            this.mListener.endDownload(true, mApkPath);
            return;
        }

        this.mListener.startDownload();

        downloadApkFromNet(apiKey, pid, sdkVersion, updateUrl);

    }

    /**
     * Any exception from getPackageInfo, such as an unknown package, leaves result false.
     */
    private boolean isApplicationExsit(String packageName) {

        boolean result = false;
        if (mContext == null || packageName == null) {
            return false;
        }
        try {

            mContext.getPackageManager().getPackageInfo(packageName,
                    0);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    private boolean isApkExist() {

        return mApkPath != null && !"".equals(mApkPath) && new File(mApkPath).exists();
    }

    private void downloadApkFromNet(final String apiKey, final String pid) {

        // The version query and the download run on this new thread, and results come back only
        // through mHandler messages.
        new Thread(new Runnable() {
            public void run() {

                try {

                    mCheckVersionHelper = new CheckVersionHelper();
                    Version version = mCheckVersionHelper.getVersionInfo(apiKey, pid);
                    // A missing version or a null or empty URL ends as a failure: what 0, arg1 0,
                    // obj null.
                    if (version != null && version.getUpdateurl() != null
                            && !"".equals(version.getUpdateurl())) {
                        startDownload(version.getUpdateurl());
                        return;
                    } else {

                        if (mHandler != null) {
                            Message mes = mHandler.obtainMessage();
                            mes.what = 0;
                            mes.arg1 = 0;
                            mHandler.sendMessage(mes);
                        }

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    // obtainMessage(0, 0, 0) sets what 0 and arg1 0, which is the same failure
                    // result with a null path.
                    mHandler.obtainMessage(0, 0, 0).sendToTarget();
                }
            }
        }).start();
    }

    private void downloadApkFromNet(final String apiKey, final String pid,
            final String sdkVersion, final String updateUrl) {

        new Thread(new Runnable() {
            public void run() {

                try {

                    mCheckVersionHelper = new CheckVersionHelper();
                    // The caller's update URL must be set on the helper before getVersionInfo
                    // queries it.
                    mCheckVersionHelper.setCheckVersion(updateUrl);

                    Version version = mCheckVersionHelper.getVersionInfo(apiKey, pid,
                            sdkVersion);
                    Log.i(TAG, "version updateurl:" + (version != null ? version.getUpdateurl() : null));
                    if (version != null && version.getUpdateurl() != null
                            && !"".equals(version.getUpdateurl())) {
                        startDownload(version.getUpdateurl());
                        return;
                    } else {

                        if (mHandler != null) {
                            Message mes = mHandler.obtainMessage();
                            mes.what = 0;
                            mes.arg1 = 0;
                            mHandler.sendMessage(mes);
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    mHandler.obtainMessage(0, 0, 0).sendToTarget();
                }

            }
        }).start();
    }

    /**
     * Runs on the worker thread and blocks until NetworkHelper.downloadApk returns.
     */
    private void startDownload(String updateUrlstring) {

        boolean downloaded = false;

        // The reported path starts as the temp file and becomes mApkPath only after a successful
        // rename. A download whose rename fails is still reported as success, with the temp path.
        String localpath = mTempApkPath;

        try {

            mNetworkHelper = new NetworkHelper(mContext);

            NetworkHelper.IDownloadListenter listener = new NetworkHelper.IDownloadListenter() {

                @Override
                public void onProgressUpdate(int progress) {
                    // Each progress value is posted as a what 1 message so the listener gets it on
                    // the Handler's thread.
                    if (mHandler != null) {
                        Message mes = mHandler.obtainMessage();
                        mes.what = 1;
                        mes.arg1 = progress;
                        mHandler.sendMessage(mes);
                    }
                }
            };

            mNetworkHelper.setDownloadListener(listener);

            downloaded = mNetworkHelper.downloadApk(mContext, updateUrlstring, localpath);

            // After a cancel the method returns without posting an end message, so the listener
            // never receives endDownload.
            if (mNetworkHelper != null && mNetworkHelper.isCancel()) {
                return;
            }

            if (downloaded) {
                boolean isRenameSuccess = new File(localpath).renameTo(new File(mApkPath));
                if (isRenameSuccess) {

                    localpath = mApkPath;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        // If an exception is thrown before downloadApk returns, downloaded stays false and a
        // failure is posted with the temp path.
        Message mes = mHandler.obtainMessage();
        mes.what = 0;
        mes.arg1 = downloaded ? 1 : 0;
        mes.obj = localpath;
        mHandler.sendMessage(mes);
    }

    /**
     * 删除播放器插件文件
     */
    public void deleteApkFile() {

        // Each call removes at most one file: the final APK if it exists, otherwise the temp file.
        File file = new File(mApkPath);
        if (file.exists()) {
            file.delete();
        } else {
            File tempFile = new File(mTempApkPath);
            if (tempFile.exists()) {
                tempFile.delete();

            }
        }

    }

}
