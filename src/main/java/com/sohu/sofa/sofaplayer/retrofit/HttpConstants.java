/*
 * Holds the relative feed path that IHttpApis.fetchFeed posts to, resolved against the Retrofit
 * base URL.
 */
package com.sohu.sofa.sofaplayer.retrofit;

/**
 * HTTP接口常量类
 *
 */
public class HttpConstants {

    public final static String Path_feed = "/v1/video/getFeedStream";

}
