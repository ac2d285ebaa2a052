/*
 * A callback pair; FileUtils.clearCache invokes exactly one of them, on the main thread.
 */
package com.sohu.sofa.sofaplayer.listener;

public interface OnClearCacheListener {
    void onClearCacheSuccess();
    void onClearCacheError();
}
