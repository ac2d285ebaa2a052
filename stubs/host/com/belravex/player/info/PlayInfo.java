/*
 * Stand-in for the host program's play request; a plain data holder.
 */
package com.belravex.player.info;

import java.util.Map;

public class PlayInfo {
    public long startPostionMilsec;
    public boolean isUseSkipHeadTail;
    public String cid;
    public String vid;
    public int definition;
    public int adAlbumId;
    public int adDuration;
    public int adCategory;
    public boolean isVip;
    public boolean skipThirdpartyAd;
    public String supplyType;
    public boolean isDRM;
    public UserInfo userInfo;
    public Map<String, Object> extra;

    public static class UserInfo {
        public String userId;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "PlayInfo{cid=" + cid + ", vid=" + vid + ", definition=" + definition + ", start=" + startPostionMilsec
                + ", supplyType=" + supplyType + ", isVip=" + isVip + ", isDRM=" + isDRM + "}";
    }
}
