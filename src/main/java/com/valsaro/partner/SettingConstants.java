/*
 * Holds one process-wide set of partner settings plus mutable session values. A static initializer
 * builds the single instance for the DongFangLong partner ID (43). The private constructor's
 * switch then fills server version, poid, partner number, platform, client type, app version and
 * product type for that ID, and every case sets the same values except partner number and
 * platform. The five identity values have no setters and stay fixed after class initialization.
 * appVersion, proType and the user, fee, ad and video fields can be changed at any time through
 * setters, with every caller sharing the one instance.
 */
package com.valsaro.partner;

import com.valsaro.base.log.SdkLogger;

public class SettingConstants {

    /**
     * Not final, so any code with access to the class can switch it at runtime.
     */
    public static boolean DEBUG = false;

    /**
     * Assigned exactly once, in the static block below, while the class is initialized.
     */
    private static final SettingConstants mIntance;

    public static final int               PLATFORM_ID = 15;

    /**
     * Partner IDs matched by the constructor's switch. An ID without a case, such as PLATFORM_ID
     * (15), leaves every configured field null.
     */
    public static final int HaixinTV  = 16;
    public static final int HaixinTVAD  = 17;

    public static final int DianShiMao=21;
    public static final int ALi = 30;
    public static final int ZhiYun=31;
    public static final int JiMi=32;
    public static final int DANG_BEI=33;
    public static final int KangJia_Child =34;
    public static final int ChangHong_Child=35;
    public static final int XiaoMi = 36;
    public static final int BoShiLian = 37;
    public static final int HuanWang = 38;
    public static final int TCL = 39;
    public static final int HULU = 40;
    public static final int XiaoMiWoKanWangLuo = 41;
    public static final int KuKai = 42;
    public static final int DongFangLong = 43;
    public static final int HuaShu = 25;
    /**
     * Every switch case copies these into mSver and appVersion, so changing them here changes the
     * values for all partners.
     */
    public static final String SERVER      = "6.2.0";
    public static final String APP_VERSION = "8.2.7";

    // 平台合作号
    private String             mPartnerNo;
    // 平台编号
    private String             mPoid;
    private String             mPlatform;

    /**
     * Session fields start null and are filled only by the setters below; no check is made on the
     * values passed in.
     */
    private String uid;
    private String passport;
    private String feeType;
    private String isFee;
    private String aid;
    private String proType;
    private String adSite;
    /**
     * adal, addu, advc, adar and adqt are plain ints that read 0 until their setters run, so 0
     * cannot be told apart from never set.
     */
    private int adal;
    private int addu;

    private int advc;
    private int adar;
    private int adqt;

    private long vid;

    // 当前应用版本
    private String             appVersion;

    // 客户端类型
    private String mClientType;
    // server version
    private String             mSver;

    /**
     * Returns the one instance built in the static block, the same object on every call.
     */
    public static SettingConstants getInstance() {
        return mIntance;
    }

    static {
        // The partner ID chosen here decides every value the identity getters return. For
        // DongFangLong (43) the switch gives poid "18", platform "10", client type "10", sver
        // "6.2.0", app version "8.2.7" and proType "18".
        mIntance = new SettingConstants(DongFangLong);
    }

    /**
     * Private, so the static block is the only place an instance is made.
     */
    private SettingConstants(int platformID) {
        // Cases differ only in mPartnerNo and mPlatform. Platform is "10" for HULU,
        // XiaoMiWoKanWangLuo, KuKai, DongFangLong, HuanWang, HaixinTV, HaixinTVAD and TCL. It is
        // "21" for BoShiLian, XiaoMi, ChangHong_Child, KangJia_Child, DANG_BEI, JiMi, ZhiYun,
        // DianShiMao and ALi, and "37" for HuaShu.
        switch (platformID) {
            case HULU:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018036644";
                mPlatform = "10";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case XiaoMiWoKanWangLuo:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018037235";
                mPlatform = "10";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case KuKai:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018038322";
                mPlatform = "10";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case DongFangLong:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018037704";
                mPlatform = "10";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case HuaShu:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018033059";
                mPlatform = "37";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case HuanWang:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018036470";
                mPlatform = "10";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case BoShiLian:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018036205";
                mPlatform = "21";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case XiaoMi:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018036094";
                mPlatform = "21";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case ChangHong_Child:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018035430";
                mPlatform = "21";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case KangJia_Child:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018035429";
                mPlatform = "21";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case DANG_BEI:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018035340";
                mPlatform = "21";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case JiMi:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018034900";
                mPlatform = "21";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case ZhiYun:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018034819";
                mPlatform = "21";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case DianShiMao:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018034168";
                mPlatform = "21";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case HaixinTV:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018033060";
                mPlatform = "10";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case HaixinTVAD:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018034860";
                mPlatform = "10";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case ALi:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018034782";
                mPlatform = "21";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            case TCL:
                mSver = SERVER;
                mPoid = "18";
                mPartnerNo = "1018036589";
                mPlatform = "10";
                mClientType = "10";
                appVersion = APP_VERSION;
                proType = "18";
                break;
            // Unknown IDs fall through with no assignment, so mSver, mPoid, mPartnerNo, mPlatform,
            // mClientType, appVersion and proType all stay null.
            default:
                break;
        }
        // Runs during class initialization; with an unmatched ID each value prints as the text
        // null through string concatenation.
        SdkLogger.d("parterno=" + mPartnerNo + " poid=" + mPoid + " platform=" + mPlatform + " sver=" + mSver );
    }

    // server version
    public String getSver() {
        return mSver;
    }

    public String getPlatform() {
        return mPlatform;
    }

    // 平台编号
    public String getPoid() {
        return mPoid;
    }

    public String getClientType() {
        return mClientType;
    }

    // 平台合作号
    public String getPartnerNo() {
        return mPartnerNo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Replaces the APP_VERSION value set by the constructor; later getAppVersion calls from any
     * caller see the new value.
     */
    public void setAppVersion(String mAppVersion) {
        this.appVersion = mAppVersion;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String mUid) {
        this.uid = mUid;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String mPassport) {
        this.passport = mPassport;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String mFeeType) {
        this.feeType = mFeeType;
    }

    public String getIsFee() {
        return isFee;
    }

    public void setIsFee(String mIsFee) {
        this.isFee = mIsFee;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String mAid) {
        this.aid = mAid;
    }

    public String getProType() {
        return proType;
    }

    /**
     * Overrides the "18" that the constructor sets for every partner.
     */
    public void setProType(String mProType) {
        this.proType = mProType;
    }

    public String getAdSite() {
        return adSite;
    }

    public void setAdSite(String mAdSite) {
        this.adSite = mAdSite;
    }

    public int getAdal() {
        return adal;
    }

    public void setAdal(int mAdal) {
        this.adal = mAdal;
    }

    public int getAddu() {
        return addu;
    }

    public void setAddu(int mAddu) {
        this.addu = mAddu;
    }
	
    public int getAdvc() {
        return advc;
    }

    public void setAdvc(int advc) {
        this.advc = advc;
    }

    public int getAdar() {
        return adar;
    }

    public void setAdar(int adar) {
        this.adar = adar;
    }

    public int getAdqt() {
        return adqt;
    }

    public void setAdqt(int adqt) {
        this.adqt = adqt;
    }

    public long getVid() {
        return vid;
    }

    /**
     * Stored as a long here, while SouthMediaCheckInputParameter keeps vid as a String, so moving
     * the value between them needs a conversion.
     */
    public void setVid(long mVid) {
        this.vid = mVid;
    }
    
}
