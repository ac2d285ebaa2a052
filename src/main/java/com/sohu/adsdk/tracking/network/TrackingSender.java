/*
 * Sends one GET request for a tracking item's URL and reports whether the server answered with a
 * 2xx status. send builds the final URL from the item's URL plus any payload suffix, strips
 * whitespace and percent-encodes square brackets. For URLs that Plugin_Utils.isValsaRoUrl accepts,
 * it also appends an encrypt parameter. It then connects and handles 3xx responses itself by
 * rewriting the item and calling send again. The redirect counter lives on the instance and is
 * never reset, so it accumulates across calls on one instance; create() returns a fresh one at
 * zero.
 */
package com.sohu.adsdk.tracking.network;

import android.os.Build;
import android.text.TextUtils;

import com.sohu.ad.encrypt.JniUtils;
import com.sohu.adsdk.tracking.model.TrackingItem;
import com.sohu.adsdk.tracking.utils.Plugin_TrackingConst;
import com.sohu.adsdk.tracking.utils.Plugin_TrackingLog;
import com.sohu.adsdk.tracking.utils.Plugin_Utils;
import com.sohu.adsdk.upload.model.UploadPayload;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TrackingSender
{
    private int redirectCount = 0;

    private TrackingSender()
    {
    }

    public static TrackingSender create()
    {
        return new TrackingSender();
    }

    public boolean send(TrackingItem item)
    {
        // The count rises by one per followed redirect. The original request plus ten redirected
        // ones can therefore be made, and an eleventh redirect ends in false here.
        if (redirectCount > 10) return false;
        if (item == null) return false;
        HttpURLConnection connection = null;
        try
        {
            String netUrl = null;
            if (TextUtils.isEmpty(item.getUrl()))
            {
                return false;
            }

            netUrl = item.getUrl();

            if (!TextUtils.isEmpty(netUrl))
            {
                UploadPayload payload = item.getUploadPayload();
                if (payload != null)
                {
                    String payloadStr = payload.getUrlSuffix();
                    if (!TextUtils.isEmpty(payloadStr))
                    {
                        netUrl = netUrl + payloadStr;
                    }
                }
                //replace \r \n
                netUrl = netUrl.replaceAll(" ", "");
                netUrl = netUrl.replaceAll("\\r|\\n|\\s","");
                // URLEncoder turns [ and ] into %5B and %5D, so a URL such as a?k=[1] is sent as
                // a?k=%5B1%5D.
                netUrl = netUrl.replaceAll("\\[", URLEncoder.encode("[", "utf-8"));
                netUrl = netUrl.replaceAll("\\]", URLEncoder.encode("]", "utf-8"));

                try
                {
                    // sign the query string of Sohu video URLs
                    if(Plugin_Utils.isValsaRoUrl(netUrl))
                    {
                        // Everything after the first '?' is hashed; with no '?', indexOf gives -1
                        // and the whole URL is hashed. The MD5 result goes through JniUtils.e1 and
                        // is appended as the encrypt parameter.
                        String params = netUrl.substring(netUrl.indexOf("?") + 1);
                        String md5 = Plugin_Utils.MD5(params);
                        netUrl += "&encrypt=" + JniUtils.e1(md5);
                    }
                }catch(Error e)
                {
                    // Only an Error is caught here; it is logged and the request goes out
                    // unsigned. An Exception from signing reaches the outer catch instead and the
                    // send fails.
                    Plugin_TrackingLog.printeException(e);
                }
                Plugin_TrackingLog.i("netUrl=" + netUrl);
            }
            connection = (HttpURLConnection) new URL(netUrl).openConnection();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            {
                connection.setRequestProperty("User-Agent", URLEncoder.encode(Plugin_TrackingConst.UserAgent, "UTF-8"));
            }
            else
            {
                connection.setRequestProperty("User-Agent", Plugin_TrackingConst.UserAgent);
            }
            connection.setRequestProperty("Charset", "UTF-8");
            // Automatic redirects are off so that the 3xx branch below sees each Location header
            // and can count hops.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(4000);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.connect();
            int code = connection.getResponseCode();
            if (code < 300 && code >= 200)
            {
                return true;
            }
            else if (code < 400 && code >= 300)
            {
                String redirectUrl = connection.getHeaderField("Location");
                if (TextUtils.isEmpty(redirectUrl))
                {
                    return false;
                }
                else
                {
                    // A Location header made only of whitespace is treated as success rather than
                    // followed.
                    if (TextUtils.isEmpty(redirectUrl.trim()))
                    {
                        return true;
                    }
                    else
                    {
                        // follow the redirect manually, counting the hops
                        redirectCount = redirectCount + 1;
                        item.setUrl(redirectUrl);
                        // The payload is cleared so its suffix is not appended again to the
                        // redirect target; the caller's item keeps the new URL afterwards.
                        item.setUploadPayload(null);
                        Plugin_TrackingLog.i("redirect_time====" + redirectCount + "====redirectUrl=" + redirectUrl);
                        try
                        {
                            connection.disconnect();
                            // Nulling the variable keeps this frame's finally block from
                            // disconnecting it a second time once the recursive call returns.
                            connection = null;
                        }
                        catch (Exception e)
                        {
                            Plugin_TrackingLog.printeException(e);
                        }
                        return send(item);
                    }
                }
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            Plugin_TrackingLog.printeException(e);
            return false;
        }
        finally
        {
            if (connection != null)
                try
                {
                    connection.disconnect();
                }
                catch (Exception e)
                {
                    Plugin_TrackingLog.printeException(e);
                }
        }
    }
}
