package com.sohu.adsdk.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.adsdk.commonutil.TaskUtils;
import com.sohu.adsdk.tracking.database.TrackingStore;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.adsdk.tracking.expose.Plugin_VastTag;
import com.sohu.adsdk.tracking.model.TrackingItem;
import com.sohu.adsdk.tracking.network.TrackingSender;
import com.sohu.adsdk.tracking.utils.Plugin_TrackingConst;
import com.sohu.adsdk.tracking.utils.Plugin_TrackingLog;
import com.sohu.adsdk.tracking.utils.Plugin_Utils;
import com.sohu.adsdk.upload.UploadPostData;
import com.sohu.adsdk.upload.model.UploadPayload;

import java.util.ArrayList;

/**
 * 曝光上报：发送失败的曝光存库，下次 uploadFaile 时重发
 */
public class TrackingManager {
    private static volatile TrackingManager instance;

    private Context mContext;
    private TrackingStore mStore;

    private TrackingManager() {
    }

    public static TrackingManager getInstance() {
        if (instance == null) {
            synchronized (TrackingManager.class) {
                if (instance == null) {
                    instance = new TrackingManager();
                }
            }
        }
        return instance;
    }

    public void setLogStatus(boolean status) {
        Plugin_TrackingLog.DEBUG = status;
    }

    /**
     * 可重复调用，同一个 Application 只建一个库
     */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (mContext != app) {
            mContext = app;
            mStore = new TrackingStore(app);
        }
    }

    public void setUserAgent(String userAgent) {
        Plugin_TrackingConst.UserAgent = userAgent;
    }

    /**
     * 发送一条曝光，失败时存库（uptimes 记为 1）
     */
    public void saveTracking2Db(Plugin_ExposeAdBoby body, String url, Plugin_VastTag tag, Plugin_ExposeAction action) {
        final TrackingStore store = mStore;
        if (store == null || TextUtils.isEmpty(url) || body == null || tag == null || action == null) {
            return;
        }
        final TrackingItem item = new TrackingItem();
        item.setBody(body);
        item.setUrl(url);
        item.setVastTag(tag);
        item.setExposeAction(action);
        // 搜狐域名的曝光捎带进程信息
        final UploadPayload payload = Plugin_Utils.isSohuURL(url) ? UploadPostData.getPayload() : null;
        item.setUploadPayload(payload);
        TaskUtils.executeIoTask(new Runnable() {
            @Override
            public void run() {
                if (TrackingSender.create().send(item)) {
                    if (payload != null) {
                        UploadPostData.onPayloadSent(payload);
                    }
                } else {
                    item.setUptimes(1);
                    store.insert(item);
                }
            }
        });
    }

    /**
     * 有网络时重发库里未成功的曝光，过期的直接删除
     */
    public void uploadFaile() {
        final TrackingStore store = mStore;
        if (store == null || !Plugin_Utils.isNetEnable(mContext)) {
            return;
        }
        TaskUtils.executeIoTask(new Runnable() {
            @Override
            public void run() {
                ArrayList<TrackingItem> items = store.queryPending();
                Plugin_TrackingLog.i("uploadFaile count=" + items.size());
                for (TrackingItem item : items) {
                    if (Plugin_Utils.checkNewsUrlExpired(item.getUrl())) {
                        store.deleteById(item.getId());
                    } else if (TrackingSender.create().send(item)) {
                        store.deleteById(item.getId());
                    } else {
                        store.updateRecord(item.getId(), item);
                    }
                }
            }
        });
    }
}
