/*
 * Callback carrying either a URL string on success or the throwable from a failed request.
 */
package com.sohu.sofa.sofaplayer.listener;

public interface OnRequestFreeDataListener {
    void onRequestSucc(String url);
    void onRequestError(Throwable throwable);
}
