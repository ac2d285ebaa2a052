package com.sohu.ott.ads.sdk.download;

import android.content.Context;

import com.sohu.adsdk.commonutil.TaskUtils;
import com.sohu.ott.ads.sdk.log.AdsLog;
import com.sohu.ott.ads.sdk.model.DownloadUrlEntity;
import com.sohu.ott.ads.sdk.model.emu.DownloadEmue;
import com.sohu.ott.ads.sdk.network.AdStreamLoader;
import com.sohu.ott.ads.sdk.utils.AdUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告素材预下载，在 IO 线程中下载到缓存目录
 */
public class MediaDownloader {
    private static MediaDownloader instance;
    private Context context;
    private final Map<String, DownloadUrlEntity> entities = new HashMap<String, DownloadUrlEntity>();

    private MediaDownloader() {
    }

    public static synchronized MediaDownloader getInstance() {
        if (instance == null) {
            instance = new MediaDownloader();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 清空下载记录，删除未下载完成的文件
     */
    public synchronized void clearCache() {
        for (DownloadUrlEntity entity : entities.values()) {
            if (entity.getDownloadState() != DownloadEmue.SUCCESS) {
                new File(entity.getLocalPath()).delete();
            }
        }
        entities.clear();
    }

    public synchronized void download(final String url, final String cacheDir) {
        if (!AdUtils.isValidUrl(url) || !AdUtils.isNotEmpty(cacheDir)) {
            return;
        }
        DownloadUrlEntity old = entities.get(url);
        if (old != null && (old.getDownloadState() == DownloadEmue.DOWNLOADING || isCached(url))) {
            return;
        }
        final DownloadUrlEntity entity = new DownloadUrlEntity(url, DownloadEmue.DOWNLOADING, -1, cacheDir);
        entities.put(url, entity);
        TaskUtils.executeIoTask(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> result = AdStreamLoader.getInstance().download(url, new File(cacheDir), AdUtils.toFileName(url));
                Object length = result.get("length");
                boolean ok = Boolean.TRUE.equals(result.get("status")) && length instanceof Integer && (Integer) length > 0;
                synchronized (MediaDownloader.this) {
                    entity.setLength(ok ? (Integer) length : -1);
                    entity.setDownloadState(ok ? DownloadEmue.SUCCESS : DownloadEmue.FAILED);
                }
                AdsLog.debug("MediaDownloader " + entity);
            }
        });
    }

    /**
     * 下载完成且文件长度与下载时一致才算已缓存
     */
    public synchronized boolean isCached(String url) {
        DownloadUrlEntity entity = url == null ? null : entities.get(url);
        if (entity == null || entity.getDownloadState() != DownloadEmue.SUCCESS) {
            return false;
        }
        File file = new File(entity.getLocalPath());
        return file.exists() && file.length() == entity.getLength();
    }
}
