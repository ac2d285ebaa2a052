package com.sohu.adsdk.webview.hybrid.impl;

import android.webkit.WebView;

import com.sohu.adsdk.commonutil.TaskUtils;
import com.sohu.adsdk.webview.hybrid.HybridManager;
import com.sohu.adsdk.webview.hybrid.task.EventParserTaskRunnable;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridManagerImpl implements HybridManager {

    @Override
    public boolean handle(WebView view, String message) {
        try {
            JSONObject json = new JSONObject(message);
            if (json.has("method")) {
                TaskUtils.executeIoTask(new EventParserTaskRunnable(view, json));
                return true;
            }
        } catch (JSONException | NullPointerException e) {
            // 不是 hybrid 消息，交给默认的 prompt 处理
        }
        return false;
    }
}
