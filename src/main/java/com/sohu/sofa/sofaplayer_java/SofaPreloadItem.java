/*
 * Plain mutable holder for one preload request; cacheSize starts at 2,097,152.
 */
package com.sohu.sofa.sofaplayer_java;

public class SofaPreloadItem {
    public String path;
    public String cachePathPrefix;
    public boolean enableCronet;
    public long cacheSize = 2 * 1024 * 1024;
}
