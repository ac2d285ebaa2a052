package com.sohu.adsdk.webview.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sohu.adsdk.webview.SohuAdActivity;
import com.sohu.adsdk.webview.bean.ActionInfo;
import com.sohu.adsdk.webview.bean.JumpInfo;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * @category action跳转工具
 */
public final class ActionUtil {

    /**
     * Prefix test only, so https links also match.
     */
    public final static String PRE_HTTP = "http";
    public final static String PRE_DOWNLOAD_APP = "shdownload://";

    private final static String TAG = "ActionUtil";

    public static final int ACTION_INNER = 2;
    public static final int ACTION_OUTER = 3;
    public static final int ACTION_HALF = 4;


    public final static String PRE_SV = "sv://";
    public final static String PRE_SVA = "sva://";
    public final static String PRE_SVA2 = "valsaro://";
    /**
     * Matched anywhere inside an http or https URL, not as a prefix.
     */
    public final static String PRE_GOTO = "://mmg.aty.sohu.com/goto/";


    public enum JumpType {
        INNER_LINK, OUTER_LINK, SV, SVA, DOWNLOAD, APP, GOTO, ERROR
    }

    /**
     * A true return from doBeforeJump makes the calling forward path treat the jump as intercepted
     * and skip its own navigation.
     */
    public static interface JumpCallback {
        /**
         * @param data 一般是 String，sv 为 ActionInfo 类型，download 为 Map 类型.
         * @return 返回true 代表拦截
         */
        boolean doBeforeJump(JumpType type, Object data);
    }


    /**
     * Reads the action and url query parameters; a missing or non-numeric action makes
     * Integer.valueOf throw NumberFormatException, so action stays 0 and later takes the default
     * branch, while url may stay null.
     */
    private static ActionInfo parserActionInfo(String url) {
        ActionInfo ai = new ActionInfo();
        try {
            Uri uri = Uri.parse(url);
            int action = 0;
            try {
                action = Integer.valueOf(uri.getQueryParameter("action"));
            } catch (NumberFormatException e) {
                WebViewLog.printeException(e);
            }
            String actionUrl = uri.getQueryParameter("url");
            ai.action = action;
            ai.url = actionUrl;
        } catch (Exception e) {
            WebViewLog.printeException(e);
        }
        return ai;
    }


    private static boolean forwardBySoHuBrowse(Context context, String url) {
        forwardBySoHuBrowse(context, url, true);
        return false;
    }

    /**
     * Always adds FLAG_ACTIVITY_NEW_TASK so any Context, including an application context, can
     * start the activity; returns false only when startActivity throws.
     */
    private static boolean forwardBySoHuBrowse(Context context, String url, boolean deeplink) {
        try {
            Intent intent = new Intent(context, SohuAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("supportDeeplink", deeplink);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            WebViewLog.printeException(e);
        }
        return false;
    }

    private static boolean forwardByThirdBrowse(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            WebViewLog.printeException(e);
        }
        return false;
    }


    private static boolean isValsaRoAction(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith(PRE_SVA) || url.startsWith(PRE_SVA2));
    }

    private static boolean forwardToSohuGotoAction(Context context, String url, boolean isDeepLink,
                                                   JumpCallback callback) {
        try {

            // Both conditions are needed: the goto path segment alone is not enough unless the URL
            // is http or https, so custom schemes fall through to later checks.
            if (url.indexOf(PRE_GOTO) >= 0
                    && (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))) {
                boolean iscontinue = true;
                if (callback != null) {
                    iscontinue = !callback.doBeforeJump(JumpType.GOTO, url);
                }
                // True either when the callback intercepted or when SohuAdActivity started; false
                // lets forward try the plain http branch next.
                return !iscontinue || forwardBySoHuBrowse(context, url, isDeepLink);
            }

        } catch (Exception e) {
            WebViewLog.printeException(e);
        }
        return false;
    }

    private static boolean forwardToValsaRoDetail(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            WebViewLog.printeException(e);
        }
        return false;
    }


    /**
     * 跳转详情sv action
     */
    private static boolean forwardToSv(Context context, String url,
                                       JumpCallback callback) {
        // The target comes from the url query parameter, for example action=3&url=... yields
        // action 3 and the decoded url; with no url the link is rejected.
        ActionInfo ai = parserActionInfo(url);
        if (TextUtils.isEmpty(ai.url)) {
            return false;
        }
        boolean iscontinue = callback != null && callback.doBeforeJump(JumpType.SV, ai);

        // The valsaro check happens only when the callback did not intercept, so an intercepted sv
        // link never opens a detail page.
        if (!iscontinue && ActionUtil.isValsaRoAction(ai.url)) {
            return forwardToValsaRoDetail(context, ai.url);
        }

        if (iscontinue) {
            return true;
        }

        // Only ACTION_OUTER (3) opens an external browser; INNER (2), HALF (4) and any other
        // value, including the 0 from an unparseable action, open SohuAdActivity with deeplink
        // support on. The return values of these calls are ignored and the method reports true.
        switch (ai.action) {
            case ActionUtil.ACTION_OUTER:
                forwardByThirdBrowse(context, ai.url);
                break;
            case ActionUtil.ACTION_INNER:
                forwardBySoHuBrowse(context, ai.url);
                break;
            case ActionUtil.ACTION_HALF:
                forwardBySoHuBrowse(context, ai.url);
                break;
            default:
                forwardBySoHuBrowse(context, ai.url);
                break;
        }
        return true;
    }


    private static boolean forwardToDownloadApp(String url,
                                                JumpCallback callback) {
        // Every query parameter of the download link is copied into this map and handed to the
        // callback.
        Map<String, String> childapp = new HashMap<String, String>();
        try {
            Set<String> keys;

            Uri uri = Uri.parse(url);
            // From API 16 Uri.getQueryParameterNames is used; older versions split the raw query
            // by hand below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                keys = uri.getQueryParameterNames();
            } else {
                keys = new LinkedHashSet<String>();
                keys.clear();
                int start = 0;
                String query = uri.getQuery();
                if (query != null) {
                    // Example: query a=1&b gives start 0, end 3, separator 1, key a, start 4; then
                    // next is -1, end 5, separator 5, key b, start 6, which ends the loop; keys
                    // are a and b.
                    do {
                        int next = query.indexOf('&', start);
                        int end = (next == -1) ? query.length() : next;

                        int separator = query.indexOf('=', start);
                        // A parameter with no '=' before the next '&' takes the whole segment as
                        // its key.
                        if (separator > end || separator == -1) {
                            separator = end;
                        }

                        String key = query.substring(start, separator);
                        keys.add(key);

                        // Move start past this parameter.
                        start = end + 1;
                    } while (start < query.length());
                }
                WebViewLog.i("parserAction  download   keys===" + keys.toString());
            }
            for (String key : keys) {
                // Repeated keys collapse to one entry, and getQueryParameter returns the first
                // value for that key.
                childapp.put(key, uri.getQueryParameter(key));
            }

            if (callback != null) {
                // The callback's return value is ignored here; the download is reported as handled
                // once the map is built.
                callback.doBeforeJump(JumpType.DOWNLOAD, childapp);
            }
            return true;
        } catch (Exception e) {
            WebViewLog.printeException(e);
        }
        return false;
    }

    private static boolean forwardToOtherApp(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // The intent is started only when AppUtil.canAppHandledData accepts it, otherwise
            // false is returned.
            if (AppUtil.canAppHandledData(context, intent)) {
                // setFlags replaces any flags already on the intent rather than adding to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            WebViewLog.printeException(e);
        }
        return false;
    }

    /**
     * This overload and the two below default supportApp to true and, where absent, the callback
     * to null.
     */
    public static boolean forward(Context context, String url) {

        return forward(context,
                new JumpInfo(url, true), null);
    }

    public static boolean forward(Context context, String url,
                                  JumpCallback callback) {
        return forward(context, url, true, callback);
    }

    public static boolean forward(Context context, JumpInfo jf) {
        return forward(context, jf, null);
    }


    /**
     * @param url           需要重定向的url
     * @param supportApp    支持其他App
     * @param callback      回调 跳转具体信息
     */
    public static boolean forward(Context context, String url,
                                  boolean supportApp, JumpCallback callback) {
        return forward(context,
                new JumpInfo(url, supportApp), callback);
    }


    /**
     * 判断是否自行 再次跳转
     */
    public static boolean forward(Context context, JumpInfo jf,
                                  JumpCallback callback) {
        // Returns true when the jump was started or intercepted by the callback, false when the
        // input is null, the URL is empty, nothing matched or an exception occurred.
        if (context == null || jf == null) {
            return false;
        }
        WebViewLog.e(TAG, jf + "");
        try {
            String beforeHandleUrl = jf.linkUrl;
            boolean havedeeplink = false;
            // With deeplink support, mulUrl replaces linkUrl when isMulJump holds and an app can
            // handle it; otherwise havedeeplink only records whether an app can handle linkUrl
            // itself.
            if (jf.supportDeeplink) {
                //判断是否支持mulUrl
                havedeeplink = jf.isMulJump() && AppUtil.canAppHandledData(context, jf.mulUrl);
                if (havedeeplink)
                    beforeHandleUrl = jf.mulUrl;
                else
                    havedeeplink = AppUtil.canAppHandledData(context, beforeHandleUrl);
            }

            if (TextUtils.isEmpty(beforeHandleUrl)) {
                return false; //地址空
            }

            String url = beforeHandleUrl.trim();
            // Order matters: sv, download, sva or valsaro, goto and http are tried in turn, so a
            // deeplink to another app is used only when the URL matches none of these.
            if (url.startsWith(PRE_SV)) {
                return forwardToSv(context, url, callback);
            } else if (url.startsWith(PRE_DOWNLOAD_APP)) {
                return forwardToDownloadApp(url, callback);
            } else if (ActionUtil.isValsaRoAction(url)) {
                boolean iscontinue = callback != null && callback.doBeforeJump(JumpType.SVA, url);
                if (iscontinue) {
                    return true;
                }
                return forwardToValsaRoDetail(context, url);
            } else if (forwardToSohuGotoAction(context, url, jf.supportDeeplink, callback)) {
                return true;
            } else if (url.startsWith(PRE_HTTP)) {
                boolean iscontinue = (callback != null)
                        && callback.doBeforeJump(JumpType.INNER_LINK, url);
                return iscontinue || forwardBySoHuBrowse(context, url, jf.supportDeeplink);
            } else if (havedeeplink) {
                // Here iscontinue means proceed: it is true with no callback or when the callback
                // declines, and a false value returns true without opening the app.
                boolean iscontinue = ((callback == null)
                        || !callback.doBeforeJump(JumpType.APP, url));
                return !iscontinue || forwardToOtherApp(context, url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
