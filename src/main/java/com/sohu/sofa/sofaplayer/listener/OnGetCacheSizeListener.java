/*
 * Callback for a cache size, which FileUtils.getCacheSize delivers in megabytes on the main
 * thread.
 */
package com.sohu.sofa.sofaplayer.listener;

public interface OnGetCacheSizeListener {
    void onGetCacheSize(float cacheSize);
}
