/*
 * Stand-in for the host program's sohu play-info bean.
 */
package com.belravex.player.info;

public class SohuPlayInfo {
    public enum PlayerSelector {
        PREFER_LOCAL_PLYAER, NOT_PREFER_LOCAL_PLYAER, DEFAULT
    }

    private long offset;
    private boolean needSkipHeadTail;
    private String aID;
    private String vID;
    private int definition;
    private SohuAdInfo sohuAdInfo;
    private boolean VIP;
    private String supplyType;
    private boolean DRM;
    private String UID;
    private PlayerSelector playerselector = PlayerSelector.DEFAULT;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public boolean isNeedSkipHeadTail() {
        return needSkipHeadTail;
    }

    public void setNeedSkipHeadTail(boolean needSkipHeadTail) {
        this.needSkipHeadTail = needSkipHeadTail;
    }

    public String getaID() {
        return aID;
    }

    public void setaID(String aID) {
        this.aID = aID;
    }

    public String getvID() {
        return vID;
    }

    public void setvID(String vID) {
        this.vID = vID;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setSohuAdInfo(SohuAdInfo sohuAdInfo) {
        this.sohuAdInfo = sohuAdInfo;
    }

    public boolean isVIP() {
        return VIP;
    }

    public void setVIP(boolean VIP) {
        this.VIP = VIP;
    }

    public String getSupplyType() {
        return supplyType;
    }

    public void setSupplyType(String supplyType) {
        this.supplyType = supplyType;
    }

    public boolean isDRM() {
        return DRM;
    }

    public void setDRM(boolean DRM) {
        this.DRM = DRM;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public PlayerSelector getPlayerselector() {
        return playerselector;
    }

    public void setPlayerselector(PlayerSelector playerselector) {
        this.playerselector = playerselector;
    }

    @Override
    public String toString() {
        return "SohuPlayInfo{offset=" + offset + ", aID=" + aID + ", vID=" + vID + ", definition=" + definition
                + ", VIP=" + VIP + ", supplyType=" + supplyType + ", DRM=" + DRM + ", UID=" + UID
                + ", playerselector=" + playerselector + "}";
    }
}
