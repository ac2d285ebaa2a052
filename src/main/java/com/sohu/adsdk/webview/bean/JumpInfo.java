package com.sohu.adsdk.webview.bean;

import android.text.TextUtils;

/**
 * 跳转信息：linkUrl 为落地页地址，mulUrl 为可选的 deeplink 地址
 */
public class JumpInfo {
    public String linkUrl;
    public boolean supportDeeplink;
    public String mulUrl;

    public JumpInfo(String linkUrl, boolean supportDeeplink) {
        this.linkUrl = linkUrl;
        this.supportDeeplink = supportDeeplink;
    }

    public boolean isMulJump() {
        return !TextUtils.isEmpty(mulUrl);
    }

    @Override
    public String toString() {
        return "JumpInfo{linkUrl=" + linkUrl + ", supportDeeplink=" + supportDeeplink + ", mulUrl=" + mulUrl + "}";
    }
}
