/*
 * Runs one web-page request against native code: it reads callback, actionId, method and args from
 * the JSON message, packs them into a WebFunInfo and passes them to
 * BuiInvokeManager.callNativeFun. When the page named a callback, the returned result is wrapped
 * by WebUtils.getInvokeJs and handed to an InjectRunnable posted on the WebView. The WebView is
 * held weakly, so a queued task does not keep it reachable.
 */
package com.sohu.adsdk.webview.hybrid.task;

import android.text.TextUtils;
import android.webkit.WebView;

import com.sohu.adsdk.commonutil.LogUtil;
import com.sohu.adsdk.webview.hybrid.event.BuiInvokeManager;
import com.sohu.adsdk.webview.hybrid.model.WebFunInfo;
import com.sohu.adsdk.webview.hybrid.util.WebUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class EventParserTaskRunnable implements Runnable {
    private static final String TAG = "EventParserTaskRunnable";
    private WeakReference<WebView> mRef;
    private JSONObject mJsonObj;

    public EventParserTaskRunnable(WebView webView, JSONObject json) {
        if (webView != null) {
            mRef = new WeakReference<WebView>(webView);
        }
        this.mJsonObj = json;
    }

    @Override
    public void run() {
        // mRef stays null when the constructor got a null WebView, so the task does nothing.
        if (mRef == null) {
            return;
        }

        WebView webView = mRef.get();
        // A missing message or a collected WebView ends the task silently, with no native call and
        // no callback.
        if (mJsonObj != null && webView != null) {
            // optString with a default turns absent keys into empty strings rather than null.
            String callBackFunc = mJsonObj.optString("callback", "");
            String actionId = mJsonObj.optString("actionId", "");
            String naCallMethod = mJsonObj.optString("method", "");
            JSONObject naCallArgs = mJsonObj.optJSONObject("args");

            // "args" may also arrive as a JSON string
            if (naCallArgs == null) {
                if (mJsonObj.has("args")) {
                    String jsonStr = mJsonObj.optString("args", "");
                    // An unparseable args string is only logged, and the native call then gets
                    // null args.
                    if (!TextUtils.isEmpty(jsonStr)) {
                        try {
                            naCallArgs = new JSONObject(jsonStr);
                        } catch (JSONException e) {
                            LogUtil.d(TAG, e.getMessage());
                        }
                    }
                }
            }

            WebFunInfo webFunInfo = new WebFunInfo();
            webFunInfo.webCallbackFunc = callBackFunc;
            webFunInfo.webCallbackActionId = actionId;
            webFunInfo.naCallMethod = naCallMethod;
            webFunInfo.naCallArgs = naCallArgs;
            String result = BuiInvokeManager.getInstance().callNativeFun(webView, naCallMethod, webFunInfo);

            // Without a callback name the native result is dropped.
            if (!TextUtils.isEmpty(callBackFunc)) {
                String js = WebUtils.getInvokeJs(callBackFunc, actionId, result);
                try {
                    // post queues the script on the WebView's own thread, because loadUrl must run
                    // on the thread that owns the WebView.
                    webView.post(new InjectRunnable(webView, js));
                } catch (Exception ex) {
                    LogUtil.printeException(ex);
                }
            }
        }
    }

}
