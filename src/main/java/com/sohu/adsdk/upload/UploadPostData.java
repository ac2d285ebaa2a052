package com.sohu.adsdk.upload;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.sohu.adsdk.upload.db.ProcessDao;
import com.sohu.adsdk.upload.model.ProcessInfo;
import com.sohu.adsdk.upload.model.UploadPayload;

import java.util.List;

/**
 * 记录当前进程的启动次数，随搜狐域名的曝光带出
 */
public class UploadPostData {
    private static volatile ProcessDao sProcessDao;

    public static void init(Context context) {
        ProcessDao dao = new ProcessDao(context);
        String name = getProcessName(context);
        if (dao.exists(name)) {
            dao.incrementCount(name);
        } else {
            dao.insert(name);
        }
        sProcessDao = dao;
    }

    /**
     * 随机取一条进程信息，没有时返回 null
     */
    public static UploadPayload getPayload() {
        ProcessDao dao = sProcessDao;
        if (dao == null) {
            return null;
        }
        ProcessInfo info = dao.queryRandomProcess();
        return info.getProcessName() == null ? null : new UploadPayload(info);
    }

    /**
     * 进程信息已随曝光发出，删除该条
     */
    public static void onPayloadSent(UploadPayload payload) {
        ProcessDao dao = sProcessDao;
        if (dao != null) {
            dao.delete(payload.getProcessInfo().getProcessName());
        }
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
