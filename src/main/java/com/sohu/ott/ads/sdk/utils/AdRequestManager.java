package com.sohu.ott.ads.sdk.utils;

import com.sohu.ott.ads.sdk.model.AdCommon;
import com.sohu.ott.ads.sdk.model.AdsResponse;

import java.util.ArrayList;

/**
 * 各类广告的请求与解析
 */
public class AdRequestManager {
    private static final AdRequestManager instance = new AdRequestManager();

    private AdRequestManager() {
    }

    public static AdRequestManager getInstance() {
        return instance;
    }

    public ArrayList<AdsResponse> fetchAdsList(String url, String params, String uuid) {
        return AdXmlParser.getInstance().loadAdsResponses(url, params, uuid);
    }

    public AdCommon fetchAdCommon(String url, String params, String uuid) {
        return AdXmlParser.getInstance().loadCommonAd(url, params, uuid);
    }

    public AdCommon fetchBannerCommon(String url, String params, String uuid) {
        return AdXmlParser.getInstance().loadCompanionAd(url, params, uuid);
    }
}
