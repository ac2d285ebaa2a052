package com.sohu.ott.ads.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * band 广告的点位
 */
public class AdPointInfos {
    private List<PointInfo> bandInfos = new ArrayList<PointInfo>();

    public List<PointInfo> getBandInfos() {
        return bandInfos;
    }

    @Override
    public String toString() {
        return "AdPointInfos [bandInfos=" + bandInfos + "]";
    }
}
