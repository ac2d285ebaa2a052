/*
 * A GET request that sets its own timeout and retry policy, always reports NORMAL priority, and
 * hands results to a listener that it drops once the request finishes.
 */
package com.sohu.adsdk.coreservice.networkservice;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

public class SohuADQueryDataRequest<T> extends Request<T> {

    /**
     * 默认超时时间：4s
     */
    protected static final int ADSDK_TIMEOUT_MS = 4 * 1000;
    /**
     * 默认重试次数：2次
     */
    protected static final int ADSDK_MAX_RETRIES = 2;
    /**
     * 默认退避乘数
     */
    protected static final float ADSDK_BACKOFF_MULT = 2.0F;

    private Response.Listener<T> mListener;

    public SohuADQueryDataRequest(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        // Volley grows the timeout by timeout times multiplier on each retry, so the three
        // attempts allow 4000, then 12000, then 36000 ms.
        setRetryPolicy(new DefaultRetryPolicy(ADSDK_TIMEOUT_MS, ADSDK_MAX_RETRIES, ADSDK_BACKOFF_MULT));
    }

    /**
     * 请求结束后释放回调
     */
    @Override
    protected void onFinish() {
        super.onFinish();
        // Clearing the listener releases it, and the null check in deliverResponse turns any later
        // delivery into a no-op.
        mListener = null;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null)
            mListener.onResponse(response);
    }

    @Override
    public int compareTo(Request<T> other) {
        // Volley orders by priority and then by sequence number, and priority is always NORMAL, so
        // these requests run in the order they were added.
        return super.compareTo(other);
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

}
