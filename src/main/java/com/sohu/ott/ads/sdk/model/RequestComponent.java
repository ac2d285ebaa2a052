package com.sohu.ott.ads.sdk.model;

import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayer;

import java.util.Map;

/**
 * 广告请求参数
 */
public class RequestComponent {
    private IVideoAdPlayer player;
    private String vid;
    private String site;
    private String guid;
    private String tuv;
    private String posCode;
    private String qt;
    private String du;
    private String vc;
    private PointInfo pointInfo;
    private Map<String, String> extendParam;

    public IVideoAdPlayer getPlayer() {
        return player;
    }

    public void setPlayer(IVideoAdPlayer player) {
        this.player = player;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTuv() {
        return tuv;
    }

    public void setTuv(String tuv) {
        this.tuv = tuv;
    }

    public String getPosCode() {
        return posCode;
    }

    public void setPosCode(String posCode) {
        this.posCode = posCode;
    }

    public String getQt() {
        return qt;
    }

    public void setQt(String qt) {
        this.qt = qt;
    }

    public String getDu() {
        return du;
    }

    public void setDu(String du) {
        this.du = du;
    }

    public String getVc() {
        return vc;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }

    public PointInfo getPointInfo() {
        return pointInfo;
    }

    public void setPointInfo(PointInfo pointInfo) {
        this.pointInfo = pointInfo;
    }

    public Map<String, String> getExtendParam() {
        return extendParam;
    }

    public void setExtendParam(Map<String, String> extendParam) {
        this.extendParam = extendParam;
    }

    @Override
    public String toString() {
        return "RequestComponent [vid=" + vid + ", site=" + site + ", guid=" + guid + ", tuv=" + tuv
                + ", posCode=" + posCode + ", extendParam=" + extendParam + "]";
    }
}
