/*
 * Describes one partner video and resolves its playback addresses before the player starts.
 * runnableGetCurrent copies the item's account and ad fields into the SettingConstants singleton.
 * When no local address is set, it fetches play info through syncRequest, sorts the returned urls
 * into per-definition fields by version id, and picks one through getUrlByDefinition using the
 * shared PlayerSetting.DEFINITION. It then runs checkPermission, which for paid VIP playback
 * requests a key and appends it to every url field. createPlayInfo packs those fields into a
 * PlayInfo, so it reflects the fetch only when called after runnableGetCurrent.
 */
package com.valsaro.base.manager.datasource;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;

import com.valsaro.base.api.SohuPlayerClient;
import com.valsaro.base.flows.VideoPlayFlow;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.manager.PlayInfo;
import com.valsaro.base.utils.AppContext;
import com.valsaro.partner.MKeyData;
import com.valsaro.partner.PermissionKeyUtil;
import com.valsaro.partner.PlayInfoData;
import com.valsaro.partner.PlayerSetting;
import com.valsaro.partner.SettingConstants;
import com.valsaro.player.utils.Util;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.util.List;
import java.util.Locale;

/**
 * Holds the partner-supplied values as plain mutable state; nothing is validated on set, so values
 * are used as they stand when runnableGetCurrent and createPlayInfo run.
 */
public class PartnerItem extends PlayItem.URIPlayItem {

    /**
     * fee, tvSetIsFee and logoinfo are overwritten from the play-info response in
     * runnableGetCurrent and copied into the PlayInfo by createPlayInfo.
     */
    public int fee;
    public int tvSetIsFee;
    public PlayInfoData.PlayInfo.LogoInfo logoinfo;

    /**
     * Start and end times passed straight to PlayInfo.valueOf; after a fetch they are replaced by
     * the response values.
     */
    public int tvStartTime;
    public int tvEndTime;

    private String adSite;

    private String uid;

    private String passport;

    /**
     * Sent to SettingConstants as a decimal string and used in the key request; after a fetch it
     * is cast to int for setAdal, which keeps only the low 32 bits.
     */
    private long aid;

    private String appKey;

    private String mobile;

    private String authorityKey;

    /**
     * Key from the last permission check that returned one; it stays null when the check is
     * skipped or gets no key.
     */
    private String mKey;

    private int adal;

    private int addu;

    private int advc;

    private int adar;

    private int adqt;

    /**
     * Forwarded unchanged to PlayInfo.setIsDRM.
     */
    private int isDRM;

    /**
     * Together these two flags decide whether checkPermission requests a key; isFeeVideo also
     * chooses the buy log action and can override tvSetIsFee.
     */
    private boolean isFeeVideo;
    private boolean isSohuVip;

    public String getAdSite() {
        return adSite;
    }

    public void setAdSite(String adSite) {
        this.adSite = adSite;
    }

    public int getAdal() {
        return adal;
    }

    public void setAdal(int adal) {
        this.adal = adal;
    }

    public int getAddu() {
        return addu;
    }

    public void setAddu(int addu) {
        this.addu = addu;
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

    public int getIsDRM() {
        return isDRM;
    }

    public void setIsDRM(int isDRM) {
        this.isDRM = isDRM;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public String getAuthorityKey() {
        return authorityKey;
    }

    public void setAuthorityKey(String authorityKey) {
        this.authorityKey = authorityKey;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public boolean isFeeVideo() {
        return isFeeVideo;
    }

    public void setFeeVideo(boolean feeVideo) {
        isFeeVideo = feeVideo;
    }

    public boolean isSohuVip() {
        return isSohuVip;
    }

    public void setSohuVip(boolean sohuVip) {
        isSohuVip = sohuVip;
    }

    public String getmKey() {
        return mKey;
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;
    }

    public PartnerItem() {
    }

    @Override
    public PlayInfo createPlayInfo() {
        // valueOf receives the plain urls, then the 265 urls, then the title and time window; when
        // it returns null, none of the extra fields are applied and null goes back to the caller.
        PlayInfo mPlayInfo = PlayInfo.valueOf(
                uri,
                originalUrl, superUrl, fluencyUrl, highUrl, bluerayUrl, fourkUrl,
                originalUrl265, superUrl265, fluencyUrl265, highUrl265, bluerayUrl265, fourkUrl265,
                title,
                tvStartTime,
                tvEndTime);
        if (mPlayInfo != null) {
            mPlayInfo.mStartPlayTime = startPosition;
            mPlayInfo.setIsDRM(isDRM);
            // Building a PlayInfo also refreshes uid and passport in the global settings, so this
            // changes shared state as well as the returned object.
            SettingConstants.getInstance().setUid(uid);
            SettingConstants.getInstance().setPassport(passport);
            mPlayInfo.logoinfo = logoinfo;
            mPlayInfo.fee = fee;
            mPlayInfo.tvSetIsFee = tvSetIsFee;
        }
        return mPlayInfo;
    }

    @Override
    public void runnableGetCurrent(BizzListener listener) throws Exception {
        // Every value a request or ad needs is copied into the SettingConstants singleton first,
        // so the next item's call replaces them; the two booleans are stored as "1" or "0".
        SettingConstants.getInstance().setUid(uid);
        SettingConstants.getInstance().setPassport(passport);
        SettingConstants.getInstance().setFeeType(String.valueOf(isSohuVip ? 1 : 0));
        SettingConstants.getInstance().setIsFee(String.valueOf(isFeeVideo ? 1 : 0));
        SettingConstants.getInstance().setAid(String.valueOf(aid));
        SettingConstants.getInstance().setAdal(adal);
        SettingConstants.getInstance().setAdar(adar);
        SettingConstants.getInstance().setAddu(addu);
        SettingConstants.getInstance().setAdqt(adqt);
        SettingConstants.getInstance().setAdvc(advc);
        SettingConstants.getInstance().setAdSite(adSite);
        SettingConstants.getInstance().setVid(vid);

        if (isFeeVideo) {
            VideoPlayFlow.getInstance().onLogAction("sdk_film_buy",
                    "sdk_film_buy_charge");
        } else {
            VideoPlayFlow.getInstance().onLogAction("sdk_film_buy",
                    "sdk_film_buy_free");
        }

        /**
         * 如果本地已有播放地址，则不需要调用接口获取；如果没有播放地址，则调用接口获取地址
         */
        if (TextUtils.isEmpty(uri) && TextUtils.isEmpty(originalUrl) && TextUtils.isEmpty(superUrl) && TextUtils.isEmpty(fluencyUrl)) {
            // HLS is chosen when either the stored play parameter or the static Util.play_type
            // equals 1, and the flag is passed into the play-info request.
            boolean bIsHls = Util.getPlayParams(AppContext.getContext()) == 1
                    || Util.play_type == 1;
            SdkLogger.i("Player type: " + bIsHls);
            PlayInfoData playInfoData;
            // When syncRequest yields null, nothing more runs and the listener gets neither
            // onFailed nor onPlayflowStart; an exception from the request leaves the method, which
            // declares throws Exception.
            playInfoData = syncRequest(SohuPlayerClient.getPlayInfoRequest(vid, bIsHls));
            if (playInfoData != null) {
                PlayInfoData.PlayInfo playInfo = playInfoData.getData();
                // Missing data or a missing url list also ends the call without any callback.
                if (playInfo == null || playInfo.getPlayInfo() == null) {
                    return;
                }

                // 广告参数
                SettingConstants.getInstance().setAdal((int) aid);
                // Together with the adal line above, these overwrite the ad values copied at the
                // top of the method with fields from the response.
                SettingConstants.getInstance().setAdar(playInfo.areaId);
                SettingConstants.getInstance().setAddu(playInfo.tvLength);
                SettingConstants.getInstance().setAdvc(playInfo.categoryCode);

                // A null logo in the response keeps whatever logo the item already had.
                if (playInfo.getLogoInfo() != null) {
                    logoinfo = playInfo.getLogoInfo();
                }
                fee = playInfo.fee;
                // When the response marks either fee flag as 1, the local isFeeVideo wins. For
                // example, ottIsFeeNew 1 with isFeeVideo false gives tvSetIsFee 0; otherwise the
                // server's tvSetIsFee is kept.
                if (playInfoData.getData().ottIsFeeNew == 1 || playInfoData.getData().ottIsFeeEver == 1) {
                    // 判断是否Fee，指定fee的优先级最大
                    tvSetIsFee = isFeeVideo ? 1 : 0;
                } else {
                    tvSetIsFee = playInfo.tvSetIsFee;
                }
                tvStartTime = playInfo.tvStartTime;
                tvEndTime = playInfo.tvEndTime;

                // 处理HLS地址
                if (bIsHls) {
                    for (int i = 0; i < playInfo.getPlayInfo().size(); i++) {
                        String url = playInfo.getPlayInfo().get(i).getUrl();
                        playInfo.getPlayInfo().get(i).setUrl(url);
                    }
                }

                // Files each url by version id: 51 to fourkUrl, any other id of 32 or more to
                // bluerayUrl, 31 original, 21 super, 2 fluency, 1 high, while ids such as 0 or 22
                // are dropped. The 51 test must come before the 32 test, or 4K urls would land in
                // bluerayUrl. With duplicate ids the last entry wins.
                for (PlayInfoData.PlayInfo.PlayUrl item : playInfo.getPlayInfo()) {
                    int definition = item.getVersionId();
                    if (definition == 51) {
                        fourkUrl = item.getUrl();
                    } else if (definition >= 32) {
                        bluerayUrl = item.getUrl();
                    } else if (definition == 31) {
                        originalUrl = item.getUrl();
                    } else if (definition == 21) {
                        superUrl = item.getUrl();
                    } else if (definition == 2) {
                        fluencyUrl = item.getUrl();
                    } else if (definition == 1) {
                        highUrl = item.getUrl();
                    }
                }

                //如果api有这个清晰度则区清晰度地址
                PlayInfoData.PlayInfo.PlayUrl playUrl
                        = getUrlByDefinition(PlayerSetting.DEFINITION, playInfo.getPlayInfo());
                String tempUrl = "";
                // playUrl was looked up from the shared PlayerSetting.DEFINITION with step-down
                // fallback; on a hit, the id found is written back to that static field, so the
                // next item starts its search from it.
                if (playUrl != null) {
                    tempUrl = playUrl.getUrl();
                    PlayerSetting.DEFINITION = playUrl.getVersionId();
                    setUrl(playUrl);
                    SdkLogger.i("当前清晰度 = " + PlayerSetting.DEFINITION + ", url = " + tempUrl);
                }

                // With no match in the fallback chain, or a match with an empty url, the first
                // list entry is used whatever its id; get(0) needs a non-empty list and throws
                // IndexOutOfBoundsException on an empty one.
                if (TextUtils.isEmpty(tempUrl)) {
                    SdkLogger.i("没找到清晰度 = " + PlayerSetting.DEFINITION);
                    tempUrl = playInfo.getPlayInfo().get(0).getUrl();
                    PlayerSetting.DEFINITION = playInfo.getPlayInfo().get(0).getVersionId();
                    setUrl(playInfo.getPlayInfo().get(0));

                    // An empty first url reports code 4006; tempUrl stays empty, so the permission
                    // check and onPlayflowStart are skipped.
                    if (TextUtils.isEmpty(tempUrl)) {
                        if (listener != null) {
                            listener.onFailed(DataSource.LoadingStateListener.BizzType.PLAYINFO,
                                    4006, "uri is empty");
                        }
                    } else { //如果有4K清晰度
                        // For a 4K first entry this branch only logs the device's H.265 support;
                        // tempUrl ends as that entry's url either way.
                        if (playInfo.getPlayInfo().get(0).getVersionId() == 51) {
                            tempUrl = playInfo.getPlayInfo().get(0).getUrl();
                            if (TextUtils.isEmpty(tempUrl) || !isSupportH265()) {
                                SdkLogger.i("4K清晰度,但不返回265地址");
                                tempUrl = playInfo.getPlayInfo().get(0).getUrl();
                            } else {
                                SdkLogger.i("4K清晰度,返回265地址");
                            }
                        }
                    }
                } else { //如果有4K清晰度
                    // For a 4K pick this only logs; tempUrl is set back to playUrl's url, so the
                    // check below still passes.
                    if (PlayerSetting.DEFINITION == 51) {
                        tempUrl = "";
                        if (TextUtils.isEmpty(tempUrl) || !isSupportH265()) {
                            SdkLogger.i("4K清晰度,但不返回265地址");
                            tempUrl = playUrl.getUrl();
                        } else {
                            SdkLogger.i("4K清晰度,返回265地址");
                        }
                    }
                }

                // Only a non-empty url leads on to the key check and onPlayflowStart, so
                // checkPermission can append the key to the urls just set.
                if (!TextUtils.isEmpty(tempUrl)) {
                    // 设置播放地址后回调一条消息
                    checkPermission(listener);
                    if (listener != null) {
                        listener.onPlayflowStart(this, 0);
                    }
                }
            }
        } else {
            // With an address already present, no fetch is made, but the key check and the start
            // callback still run in the same order.
            checkPermission(listener);
            if (listener != null) {
                listener.onPlayflowStart(this, 0);
            }
        }
    }

    @Override
    public SohuPlayitemBuilder toBuilder() {
        // Carries only title, poster, summary, start position and reserved data; urls, ids and fee
        // flags are not part of the builder.
        return new SohuPlayitemBuilder()
                .setTitle(title)
                .setPoster(poster)
                .setSummary(summary)
                .setStartPosition(startPosition)
                .setReserved(reserved);
    }

    // 获取OAD广告地址
    @Override
    public String getOadAdvertUrlByDefaultPolicy() throws Exception {
        // No OAD ad url is produced for this item, so callers receive null.
        return null;
    }

    @Override
    public boolean runnableGetNearBy(boolean hasCallback, BizzListener listener) throws Exception {
        // Loads no nearby items and leaves the listener untouched, reporting false.
        return false;
    }

    // 获取播放列表指定位置的播放项
    @Override
    public PlayItem runnableGetVideoAt(int pos, int retryCount, BizzListener listener) throws Exception {
        // Returns null for any position; retryCount and listener are not used.
        return null;
    }

    // 验证用户有没有权限播放该视频
    private void checkPermission(BizzListener listener) throws Exception {
        // The key request is made only when both the fee flag and the VIP flag are true; any other
        // combination returns without a callback and leaves the urls unchanged.
        if (isFeeVideo && isSohuVip) {
            // A missing or non-numeric tvid is sent as 0, and the parse error is only printed.
            long tvidNumber = 0;
            if (!TextUtils.isEmpty(tvid)) {
                try {
                    tvidNumber = Long.parseLong(tvid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String mKeys = null;
            MKeyData mKeyData = null;
            // A request exception reports code 50000 to the listener. For the one partner number
            // compared below, it is then rethrown as GetMKeyException to stop the flow; otherwise
            // the method continues with mKeyData still null.
            try {
                mKeyData = syncRequest(
                        SohuPlayerClient.getMKeyRequset(appKey, uid, mobile, aid, vid, tvidNumber));
            } catch (Exception e) {
                SdkLogger.d("checkpermisstion fail");
                SdkLogger.d("checkpermisstion Exception:" + e.toString());
                listener.onFailed(DataSource.LoadingStateListener.BizzType.GETMKEYSTATUS, 50000, "操作失败，请重试");
                if (SettingConstants.getInstance().getPartnerNo().equals("1018037235")) {
                    // 该合作方鉴权失败时中断播放流程
                    throw new PlayerDataSource.GetMKeyException();
                }
            }

            MKeyData.MKey data;
            // Data with a null key, or no data at all, reports failure; the no-data case passes
            // the server's own status and message instead of 50000.
            if (mKeyData != null) {
                data = mKeyData.getData();
                if (data != null) {
                    mKeys = data.getMkey();
                    if (mKeys != null) {
                        setmKey(mKeys);
                        VideoPlayFlow.getInstance().onLogAction("sdk_auth",
                                "sdk_auth_pass"); //联调鉴权成功
                    } else {
                        SdkLogger.d("checkPermission wrap=" + null);
                        listener.onFailed(DataSource.LoadingStateListener.BizzType.GETMKEYSTATUS, 50000, "操作失败，请重试");
                        if (SettingConstants.getInstance().getPartnerNo().equals("1018037235")) {
                            throw new PlayerDataSource.GetMKeyException();
                        }
                    }
                } else {
                    listener.onFailed(DataSource.LoadingStateListener.BizzType.GETMKEYSTATUS, mKeyData.getStatus(), mKeyData.getMessage());
                    if (SettingConstants.getInstance().getPartnerNo().equals("1018037235")) {
                        throw new PlayerDataSource.GetMKeyException();
                    }
                }
            } else {
                SdkLogger.d("checkPermission wrap=" + null);
                listener.onFailed(DataSource.LoadingStateListener.BizzType.GETMKEYSTATUS, 50000, "操作失败，请重试");
                if (SettingConstants.getInstance().getPartnerNo().equals("1018037235")) {
                    throw new PlayerDataSource.GetMKeyException();
                }
            }

            // The key is appended to all thirteen url fields, plain and 265 variants alike, so
            // whichever field createPlayInfo later packs carries it.
            if (!TextUtils.isEmpty(mKeys)) {
                SdkLogger.d("checkPermission response mkey received");
                uri = PermissionKeyUtil.appendMkey(uri, mKeys);
                originalUrl = PermissionKeyUtil.appendMkey(originalUrl, mKeys);
                superUrl = PermissionKeyUtil.appendMkey(superUrl, mKeys);
                fluencyUrl = PermissionKeyUtil.appendMkey(fluencyUrl, mKeys);
                highUrl = PermissionKeyUtil.appendMkey(highUrl, mKeys);
                bluerayUrl = PermissionKeyUtil.appendMkey(bluerayUrl, mKeys);
                fourkUrl = PermissionKeyUtil.appendMkey(fourkUrl, mKeys);

                originalUrl265 = PermissionKeyUtil.appendMkey(originalUrl265, mKeys);
                superUrl265 = PermissionKeyUtil.appendMkey(superUrl265, mKeys);
                fluencyUrl265 = PermissionKeyUtil.appendMkey(fluencyUrl265, mKeys);
                highUrl265 = PermissionKeyUtil.appendMkey(highUrl265, mKeys);
                bluerayUrl265 = PermissionKeyUtil.appendMkey(bluerayUrl265, mKeys);
                fourkUrl265 = PermissionKeyUtil.appendMkey(fourkUrl265, mKeys);

            } else {
                // Without a key the urls stay unchanged and only the nopass action is logged;
                // playback is not stopped here.
                SdkLogger.d("checkPermission response mkey=" + null);
                VideoPlayFlow.getInstance().onLogAction("sdk_auth", "sdk_auth_nopass"); //鉴权未通过
            }
        }
    }

    /**
     * 获取指定清晰度的播放地址
     *
     * @param definition 指定清晰度
     * @param playList   请求到的播放地址列表
     * @return 清晰度对应的播放地址
     */
    private PlayInfoData.PlayInfo.PlayUrl getUrlByDefinition(int definition,
                                                             List<PlayInfoData.PlayInfo.PlayUrl>
                                                                     playList) {
        // Looks for an exact id first, then recurses one step down: any id of 32 or more goes to
        // 31, 31 goes to 21, 21 and 2 go to 1, unknown ids go to 1, and 1 ends with null. For
        // example, asking for 51 when only ids 21 and 2 are present tries 51, then 31, then 21,
        // and returns the 21 entry. Every chain ends at 1, so the recursion is at most four calls
        // deep.
        SdkLogger.i("getUrlByDefinition = " + definition);
        // A null list returns null at whatever level of the recursion it is reached.
        if (playList == null) {
            return null;
        }

        // The first entry with a matching id wins, so later duplicates are never returned.
        for (PlayInfoData.PlayInfo.PlayUrl item : playList) {
            if (item.getVersionId() == definition) {
                SdkLogger.i("getUrlByDefinition playUrl = " + item.getUrl());
                return item;
            }
        }
        // 降级
        if (definition >= 32) { // 蓝光降级到原画
            return getUrlByDefinition(31, playList);
        } else if (definition == 31) { // 原画降级到超清
            return getUrlByDefinition(21, playList);
        } else if (definition == 21) { // 超清降级到高清
            return getUrlByDefinition(1, playList);
        } else if (definition == 2) { // 流畅降级到高清
            return getUrlByDefinition(1, playList);
        } else if (definition == 1) { // 高清不再降级
            return null;
        } else { //未知默认降级到高清
            try {
                return getUrlByDefinition(1, playList);
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    private void setUrl(PlayInfoData.PlayInfo.PlayUrl item) {
        // Uses the same id-to-field mapping as the loop in runnableGetCurrent but writes a single
        // field; ids outside the mapping change nothing.
        int definition = item.getVersionId();
        if (definition == 51) {
            fourkUrl = item.getUrl();
        } else if (definition >= 32) {
            bluerayUrl = item.getUrl();
        } else if (definition == 31) {
            originalUrl = item.getUrl();
        } else if (definition == 21) {
            superUrl = item.getUrl();
        } else if (definition == 2) {
            fluencyUrl = item.getUrl();
        } else if (definition == 1) {
            highUrl = item.getUrl();
        }
    }

    /**
     * 检查是否支持支持H265
     *
     * @return true 支持
     */
    private boolean isSupportH265() {
        boolean support = false;
        // MediaCodecList.getCodecCount is only called from API 16 onward; older devices report no
        // support.
        if (Build.VERSION.SDK_INT >= 16) {
            int count = MediaCodecList.getCodecCount();
            for (int i = 0; i < count; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);

                // Every codec, encoder or decoder, is scanned; the first supported type containing
                // "hevc" in any letter case returns true at once.
                for (String type : info.getSupportedTypes()) {
                    if (null != type && type.toLowerCase(Locale.getDefault()).contains("hevc")) {
                        SdkLogger.i("检查设备，支持H265");
                        return true;
                    }
                }
            }
        }
        SdkLogger.i("检查设备，不支持H265");
        return support;
    }
}
