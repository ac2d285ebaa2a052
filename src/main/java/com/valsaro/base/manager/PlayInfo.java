/*
 * Holds what a player needs to start one item: a title, a ResultList of playable URIs each tagged
 * with stream type, definition, play rate and file type, plus skip and start times, fee and logo
 * fields, and a Bundle of named extras. The static valueOf factories fill the list. One repeats a
 * single URI across five play rates; the others add one entry per non-empty definition URI and
 * then sort. Typed put and get helpers share the lazily created Bundle under the EI_ keys, so a
 * getter called before any put returns its default.
 */
package com.valsaro.base.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.valsaro.base.log.SdkLogger;
import com.valsaro.partner.PlayInfoData;

public class PlayInfo {
    /**
     * Keys for entries in mExtraInfo; each put helper below writes under one of them, and
     * valueOf(uri, title) writes the raw URI under EI_URI.
     */
    public static final String  EI_NEXT_EXIST            = "next";
    public static final String  EI_FRONT_ADVERT_TIME     = "front_advert_time";
    public static final String  EI_URI                   = "uri";
    public static final String  EI_DEFINITION            = "definition";
    public static final String  EI_PERMISSION_KEY        = "permission_key";
    public static final String  EI_SID                   = "sid";
    public static final String  EI_VID                   = "vid";
    public static final String  EI_CID                   = "cid";
    public static final String  EI_CATECODE              = "catecode";
    public static final String  EI_DURATION_FROM_SERVER  = "server_duration";
    public static final String  EI_CHANNELED             = "channeled";
    public String               mTitle                   = null;
    public ResultList           mResultList;
    /**
     * Created by the first putExtra call and null until then, which is why every getter checks it
     * before reading.
     */
    public Bundle               mExtraInfo;
    /**
     * Zero unless a caller assigns it; none of the factories here sets it.
     */
    public int                  mStartPlayTime           = 0;
    /**
     * Set only by the 16-argument valueOf, and only when the passed value is positive; otherwise
     * this and mSkipTailTime keep 0.
     */
    public int                  mSkipHeaderTime          = 0;
    public int                  mSkipTailTime            = 0;
    public int                  fee;
    public int                  tvSetIsFee;
    public int                  type;
    public boolean              mIsPartnerAd;
    public String               mOadAdvertUrl;
    public PlayInfoData.PlayInfo.LogoInfo logoinfo;
    /**
     * Int flag read and written through getIsDRM and setIsDRM, starting at 0; no factory sets it.
     */
    private int isDRM = 0;

    /**
     * True both when no list was ever created, for example when every URI passed to a multi-URI
     * valueOf was empty, and when the list exists but holds nothing.
     */
    public boolean isEmpty() {
        return mResultList == null || mResultList.isEmpty();
    }

    public int getIsDRM() {
        return isDRM;
    }

    public void setIsDRM(int isDRM) {
        this.isDRM = isDRM;
    }


    /**
     * Reads EI_NEXT_EXIST, so it reports false until putNextExist(true) has been called.
     */
    public boolean isNextExist() {
        return getBooleanFromKey(EI_NEXT_EXIST);
    }

    public void putNextExist(boolean bool) {
        SdkLogger.d("exist:" + bool);
        putExtra(EI_NEXT_EXIST, bool);
    }

    /**
     * Stored as an int under EI_FRONT_ADVERT_TIME; there is no dedicated getter, so read it back
     * with getIntFromKey.
     */
    public void putFrontAdvertTime(int time) {
        SdkLogger.d("time:" + time);
        putExtra(EI_FRONT_ADVERT_TIME, time);
    }

    public void putDefaultDefinition(int definition) {
        putExtra(EI_DEFINITION, definition);
    }

    public void putPermissionKey(String key) {
        putExtra(EI_PERMISSION_KEY, key);
    }

    /**
     * Takes a String, so it must be read back with getStringFromKey rather than getIntFromKey.
     */
    public void putDurationInfo(String key) {
        putExtra(EI_DURATION_FROM_SERVER, key);
    }

    /**
     * Vid, sid and cid are stored as ints; getIntFromKey returns 0 for both a missing key and a
     * stored 0.
     */
    public void putVid(int v) {
        putExtra(EI_VID, v);
    }

    public void putSid(int s) {
        putExtra(EI_SID, s);
    }

    public void putCid(int c) {
        putExtra(EI_CID, c);
    }

    public void putCateCode(String code) {
        putExtra(EI_CATECODE, code);
    }

    public void putChanneled(String channeled) {
        putExtra(EI_CHANNELED, channeled);
    }

    /**
     * Returns false both when no extras exist and when the key is missing.
     */
    public boolean getBooleanFromKey(String key) {
        if (mExtraInfo == null) {
            return false;
        }
        return mExtraInfo.getBoolean(key, false);
    }

    /**
     * Returns 0 when no extras exist or the key is missing, so a stored 0 cannot be told apart
     * from an absent value.
     */
    public int getIntFromKey(String key) {
        if (mExtraInfo == null) {
            return 0;
        }
        return mExtraInfo.getInt(key, 0);
    }

    /**
     * Returns an empty string only when no Bundle exists yet; once it exists, a missing key makes
     * Bundle.getString return null, so callers must handle both.
     */
    public String getStringFromKey(String key) {
        if (mExtraInfo == null) {
            return "";
        }
        return mExtraInfo.getString(key);
    }

    /**
     * Each putExtra overload creates the Bundle on first use and overwrites any earlier value
     * stored under the same key.
     */
    public void putExtra(String key, String value) {
        if (mExtraInfo == null) {
            mExtraInfo = new Bundle();
        }
        mExtraInfo.putString(key, value);
    }

    public void putExtra(String key, int value) {
        if (mExtraInfo == null) {
            mExtraInfo = new Bundle();
        }
        mExtraInfo.putInt(key, value);
    }

    public void putExtra(String key, boolean value) {
        if (mExtraInfo == null) {
            mExtraInfo = new Bundle();
        }
        mExtraInfo.putBoolean(key, value);
    }

    /**
     * Returns null when uri is null or empty. Otherwise it adds the same URI five times at FLUENCY
     * definition, once for each play rate: LOW, NORMAL, HIGH, ONEHALF and TWO. The list is not
     * sorted here.
     */
    public static PlayInfo valueOf(String uri, String title) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        PlayInfo info = new PlayInfo();
        info.mTitle = title;
        final boolean isNetURL = uri.startsWith("http:/") || uri.startsWith("https:/");
        MediaResource.StreamType streamType = MediaResource.StreamType.UNCERTAINTY;
        // A local path containing m3u8 stays UNCERTAINTY because the network test must also pass.
        if (isNetURL && uri.toLowerCase().contains("m3u8")) {
            streamType = MediaResource.StreamType.M3U8;
        }
        info.buildResultList(uri, streamType, MediaResource.Definition.FLUENCY, MediaResource.PlayRate.LOW,
                isNetURL ? MediaResource.FileType.SINGLE_NET : MediaResource.FileType.LOCAL);
        info.buildResultList(uri, streamType, MediaResource.Definition.FLUENCY, MediaResource.PlayRate.NORMAL,
                isNetURL ? MediaResource.FileType.SINGLE_NET : MediaResource.FileType.LOCAL);
        info.buildResultList(uri, streamType, MediaResource.Definition.FLUENCY, MediaResource.PlayRate.HIGH,
                isNetURL ? MediaResource.FileType.SINGLE_NET : MediaResource.FileType.LOCAL);
        info.buildResultList(uri, streamType, MediaResource.Definition.FLUENCY, MediaResource.PlayRate.ONEHALF,
                isNetURL ? MediaResource.FileType.SINGLE_NET : MediaResource.FileType.LOCAL);
        info.buildResultList(uri, streamType, MediaResource.Definition.FLUENCY, MediaResource.PlayRate.TWO,
                isNetURL ? MediaResource.FileType.SINGLE_NET : MediaResource.FileType.LOCAL);
        // Keeps the raw URI in the extras; the 14-argument fallback copies only mResultList, so
        // this entry is not carried over there.
        info.putExtra(EI_URI, uri);

        return info;
    }

    /**
     * Never returns null: if every definition URI is empty, no list is created and isEmpty()
     * reports true.
     */
    public static PlayInfo valueOf(String uri, String originalUri, String superUri, String fluencyUri,
            String highUri, String blurayUri, String fourkUri, String title) {
        PlayInfo info = new PlayInfo();
        info.mTitle = title;

        info.clearResultList();
        // Play rate follows definition: ORIGINAL, BLUERAY and FOURK get HIGH, SUPER and HIGH get
        // NORMAL, FLUENCY gets LOW, and every entry is M3U8 SINGLE_NET.
        if (!TextUtils.isEmpty(originalUri)) {
            info.buildResultList(originalUri, MediaResource.StreamType.M3U8, MediaResource.Definition.ORIGINAL,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(superUri)) {
            info.buildResultList(superUri, MediaResource.StreamType.M3U8, MediaResource.Definition.SUPER,
                    MediaResource.PlayRate.NORMAL, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(fluencyUri)) {
            info.buildResultList(fluencyUri, MediaResource.StreamType.M3U8, MediaResource.Definition.FLUENCY,
                    MediaResource.PlayRate.LOW, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(highUri)) {
            info.buildResultList(highUri, MediaResource.StreamType.M3U8, MediaResource.Definition.HIGH,
                    MediaResource.PlayRate.NORMAL, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(blurayUri)) {
            info.buildResultList(blurayUri, MediaResource.StreamType.M3U8, MediaResource.Definition.BLUERAY,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(fourkUri)) {
            info.buildResultList(fourkUri, MediaResource.StreamType.M3U8, MediaResource.Definition.FOURK,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }

        // Entries are added in argument order, so sorting runs once after all additions; it is
        // skipped when the list is null or empty.
        info.sortResultList();

        return info;
    }

	/**
	 * Adds the same six definitions as the 8-argument form, then the six ...265 definitions with
	 * the same play-rate mapping.
	 */
	public static PlayInfo valueOf(String uri, String originalUri, String superUri, String fluencyUri,
            String highUri, String blurayUri, String fourkUri, String original265, String super265,
            String fluency265,
            String high265, String blueray265, String fourk265, String title) {
        PlayInfo info = new PlayInfo();
        info.mTitle = title;
        info.clearResultList();
        if (!TextUtils.isEmpty(originalUri)) {
            info.buildResultList(originalUri, MediaResource.StreamType.M3U8, MediaResource.Definition.ORIGINAL,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(superUri)) {
            info.buildResultList(superUri, MediaResource.StreamType.M3U8, MediaResource.Definition.SUPER,
                    MediaResource.PlayRate.NORMAL, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(fluencyUri)) {
            info.buildResultList(fluencyUri, MediaResource.StreamType.M3U8, MediaResource.Definition.FLUENCY,
                    MediaResource.PlayRate.LOW, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(highUri)) {
            info.buildResultList(highUri, MediaResource.StreamType.M3U8, MediaResource.Definition.HIGH,
                    MediaResource.PlayRate.NORMAL, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(blurayUri)) {
            info.buildResultList(blurayUri, MediaResource.StreamType.M3U8, MediaResource.Definition.BLUERAY,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(fourkUri)) {
            info.buildResultList(fourkUri, MediaResource.StreamType.M3U8, MediaResource.Definition.FOURK,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(original265)) {
            info.buildResultList(original265, MediaResource.StreamType.M3U8, MediaResource.Definition.ORIGINAL265,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(super265)) {
            info.buildResultList(super265, MediaResource.StreamType.M3U8, MediaResource.Definition.SUPER265,
                    MediaResource.PlayRate.NORMAL, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(fluency265)) {
            info.buildResultList(fluency265, MediaResource.StreamType.M3U8, MediaResource.Definition.FLUENCY265,
                    MediaResource.PlayRate.LOW, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(high265)) {
            info.buildResultList(high265, MediaResource.StreamType.M3U8, MediaResource.Definition.HIGH265,
                    MediaResource.PlayRate.NORMAL, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(blueray265)) {
            info.buildResultList(blueray265, MediaResource.StreamType.M3U8, MediaResource.Definition.BLUERAY265,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(fourk265)) {
            info.buildResultList(fourk265, MediaResource.StreamType.M3U8, MediaResource.Definition.FOURK265,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (info.isEmpty() && !TextUtils.isEmpty(uri)) {
            info.mResultList = valueOf(uri, title).mResultList;
        }
        info.sortResultList();
        return info;
    }

	/**
	 * Adds the same twelve definitions as the 14-argument form, plus skip times. It has no
	 * fallback to uri, so with all definition URIs empty the result has no list.
	 */
	public static PlayInfo valueOf(String uri, String originalUri, String superUri, String fluencyUri,
	        String highUri, String blurayUri, String fourkUri, String original265,
	        String super265, String fluency265,
	        String high265, String blueray265, String fourk265, String title, int skipHeader, int skipTail) {
        PlayInfo info = new PlayInfo();
        info.mTitle = title;
        // Zero or negative values leave both skip fields at 0, so a negative skip time never
        // reaches them.
        if (skipHeader > 0) {
            info.mSkipHeaderTime = skipHeader;
        }
        if (skipTail > 0) {
            info.mSkipTailTime = skipTail;
        }
        info.clearResultList();

        if (!TextUtils.isEmpty(originalUri)) {
            info.buildResultList(originalUri, MediaResource.StreamType.M3U8, MediaResource.Definition.ORIGINAL,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(superUri)) {
            info.buildResultList(superUri, MediaResource.StreamType.M3U8, MediaResource.Definition.SUPER,
                    MediaResource.PlayRate.NORMAL, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(fluencyUri)) {
            info.buildResultList(fluencyUri, MediaResource.StreamType.M3U8, MediaResource.Definition.FLUENCY,
                    MediaResource.PlayRate.LOW, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(highUri)) {
            info.buildResultList(highUri, MediaResource.StreamType.M3U8, MediaResource.Definition.HIGH,
                    MediaResource.PlayRate.NORMAL, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(blurayUri)) {
            info.buildResultList(blurayUri, MediaResource.StreamType.M3U8, MediaResource.Definition.BLUERAY,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(fourkUri)) {
            info.buildResultList(fourkUri, MediaResource.StreamType.M3U8, MediaResource.Definition.FOURK,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(original265)) {
            info.buildResultList(original265, MediaResource.StreamType.M3U8, MediaResource.Definition.ORIGINAL265,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(super265)) {
            info.buildResultList(super265, MediaResource.StreamType.M3U8, MediaResource.Definition.SUPER265,
                    MediaResource.PlayRate.NORMAL, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(fluency265)) {
            info.buildResultList(fluency265, MediaResource.StreamType.M3U8, MediaResource.Definition.FLUENCY265,
                    MediaResource.PlayRate.LOW, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(high265)) {
            info.buildResultList(high265, MediaResource.StreamType.M3U8, MediaResource.Definition.HIGH265,
                    MediaResource.PlayRate.NORMAL, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(blueray265)) {
            info.buildResultList(blueray265, MediaResource.StreamType.M3U8, MediaResource.Definition.BLUERAY265,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }
        if (!TextUtils.isEmpty(fourk265)) {
            info.buildResultList(fourk265, MediaResource.StreamType.M3U8, MediaResource.Definition.FOURK265,
                    MediaResource.PlayRate.HIGH, MediaResource.FileType.SINGLE_NET);
        }

        info.sortResultList();
        return info;
    }
    
    /**
     * Creates the list even when uri is empty, then adds only a non-empty uri; since every caller
     * passes a non-empty uri, a list appears only alongside its first entry.
     */
    private void buildResultList(String uri, MediaResource.StreamType streamType, MediaResource.Definition definition,
            MediaResource.PlayRate playRate, MediaResource.FileType fileType) {
        if (mResultList == null) {
            mResultList = new ResultList();
        }
        if (!TextUtils.isEmpty(uri)) {
            mResultList.add(uri, streamType, definition, playRate, fileType);
        }
    }

    /**
     * Empties an existing list in place and does nothing when none exists.
     */
    private void clearResultList() {
        if (mResultList != null) {
            mResultList.clear();
        }
    }

    /**
     * Calls ResultList.sort only when there are entries to order.
     */
    private void sortResultList() {
        if (mResultList != null && !mResultList.isEmpty()) {
            mResultList.sort();
        }
    }
}
