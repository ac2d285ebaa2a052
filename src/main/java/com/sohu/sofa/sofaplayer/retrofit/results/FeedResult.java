package com.sohu.sofa.sofaplayer.retrofit.results;

/**
 * feed 流接口返回结果
 */
public class FeedResult {
}
