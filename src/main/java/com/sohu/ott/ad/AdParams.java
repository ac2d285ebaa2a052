package com.sohu.ott.ad;

/**
 * 前贴广告请求参数
 */
public class AdParams {
    public String site;
    public String gid;
    public int vid;
    public int du;
    public int ar;
    public int qt;
    public int al;
    public int vc;
}
