package com.sohu.ott.ad;

import org.json.JSONObject;

/**
 * 广告监控状态回调给合作方
 */
public interface ISohuAdMonitorCallBack {

    void sohuAdMonitorStatus(JSONObject obj);
}
