/*
 * Carries the inputs of a check request as plain get/set pairs with no validation or defaults, so
 * String fields read null and int fields read 0 until set.
 */
package com.valsaro.partner;

public class SouthMediaCheckInputParameter {
    private String cp;
    private String loginname;
    /**
     * logintype, authresult, videotype and playtype are ints while the other fields are Strings.
     * An unset int reads 0, which cannot be told apart from an explicit 0.
     */
    private int logintype;
    private String guid;
    private int authresult;
    private String snmaccount;
    /** Catalog ID**/
    private String cid;
    /** Video ID **/
    private String vid;
    /** Program ID **/
    private String pid;
    private String source;
    private String feetype;
    private int videotype;
    private int playtype;
    private String qua;

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public int getLogintype() {
        return logintype;
    }

    public void setLogintype(int logintype) {
        this.logintype = logintype;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSnmaccount() {
        return snmaccount;
    }

    public void setSnmaccount(String snmaccount) {
        this.snmaccount = snmaccount;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    /**
     * vid is a String here, unlike the long vid in SettingConstants, so a caller copying between
     * them must convert and handle text that is not a number.
     */
    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFeetype() {
        return feetype;
    }

    public void setFeetype(String feetype) {
        this.feetype = feetype;
    }

    public int getVideotype() {
        return videotype;
    }

    public void setVideotype(int videotype) {
        this.videotype = videotype;
    }

    public int getPlaytype() {
        return playtype;
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }

    /**
     * No range is enforced on authresult, so whatever int the caller sets is returned unchanged.
     */
    public int getAuthresult() {
        return authresult;
    }

    public void setAuthresult(int authresult) {
        this.authresult = authresult;
    }

    public String getQua() {
        return qua;
    }

    public void setQua(String qua) {
        this.qua = qua;
    }
}
