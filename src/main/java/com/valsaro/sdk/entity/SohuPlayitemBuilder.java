/*
 * Holds the description of one playable video (identifiers, one URL per quality level in two
 * parallel sets, auth values, ad parameters and catalogue tags) and moves it between Android
 * components as a Parcelable. Callers fill it through setters, some of which return this for
 * chaining, or by assigning the public fields directly. writeToParcel and the Parcel constructor
 * must handle the same values in the same sequence, and the CREATOR field connects the two. equals
 * and hashCode look only at id, sid, uri and vid, so two items that differ only in URLs, title or
 * ad values count as equal.
 */
package com.valsaro.sdk.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 对播放项对象的构建类
 * 
 */
public class SohuPlayitemBuilder implements Parcelable {

    /**
     * These are plain int constants. Of the type codes, TYPE_URI is the one both non-parcel
     * constructors assign to type.
     */
    public static final int DRM = 1;
    public static final int NONEDRM = 0;
    public static final int TYPE_LOCAL_URI = 5;
    public static final int TYPE_PARTNER = 6;
    public static final int TYPE_URI = 2;
	public static final String VIDEO_SOURCE_LOCAL = "local";// 本地导入
    public static final String VIDEO_SOURCE_SOHU = "sohu";// 搜狐的播放平台
    /** 播放媒体的类型 */
	private int type;

    /** 视频ID */
	private String id;

	/**
	 * sid, id, uri and vid are the only fields read by equals and hashCode. Changing any of them
	 * after the object is stored in a HashSet or used as a HashMap key leaves it in the wrong
	 * bucket.
	 */
	private long sid;

    /** 视频在播放平台的ID */
	private long vid;

    /**
     * equals compares uri with a null check, so a null uri matches only another null uri. An empty
     * string does not match null here, which differs from how id is treated.
     */
    private String uri;
    /**
     * The public fields can be set either directly or through their setters. Both paths store the
     * same field, so the serialized value is whichever was assigned last.
     */
    public String title;
    public int startPosition;
    public String poster;

    /** 默认清晰度 */
    private int definitionDefault = 2;
    public String summary;
    /**
     * setReserved keeps the caller's Bundle reference rather than a copy, so later changes the
     * caller makes to that Bundle show up here until it is parcelled.
     */
    public Bundle reserved;
    public String originalUrl;
    public String superUrl;
    public String fluencyUrl;
    public String highUrl;
    public String bluerayUrl;
    public String fourkUrl;
    public String originalUrl265;
    public String superUrl265;
    public String fluencyUrl265;
    public String highUrl265;
    public String bluerayUrl265;
    public String fourkUrl265;
    private String uid;
    private String mobile;

    /** 密钥 */
    private String appKey;
    private long aid;

    private String authorityKey;
    private String passport;

    /** 是否为搜狐付费视频 */
    private boolean isFeeVideo;
    private boolean isSohuVip;
    /**
     * isDRM is kept as an int, not a boolean, and goes through the parcel with writeInt and
     * readInt.
     */
    private int isDRM;

    /** 广告参数 */
    private String adSite = "1";
    /**
     * These initial values apply only to objects built with a constructor that does not read a
     * parcel. The Parcel constructor overwrites adSite, adal, addu, advc, adar and adqt with
     * whatever was written, so a round trip carries over any value a caller set.
     */
    private int adal = 9059922;
    private int addu = 659;
    private int advc = 115;
    private int adar = 84;
    private int adqt;

    public String getUri() {
        return uri;
    }
    
    /**
     * Setters that return this can be chained, for example new
     * SohuPlayitemBuilder().setUri(u).setTitle(t).setStartPosition(0). Setters declared void, such
     * as setAdqt or setVid, have to be called as separate statements.
     */
    public SohuPlayitemBuilder setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public SohuPlayitemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SohuPlayitemBuilder setPoster(String poster) {
        this.poster = poster;
        return this;
    }

    public SohuPlayitemBuilder setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public SohuPlayitemBuilder setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }


    public Bundle getReserved() {
        return reserved;
    }

    /**
     * The Bundle stays here by reference and is written with writeBundle during parcelling, so its
     * contents must themselves be parcelable.
     */
    public SohuPlayitemBuilder setReserved(Bundle reserved) {
        this.reserved = reserved;
        return this;
    }

    public int getAdqt() {
        return adqt;
    }

    public void setAdqt(int adqt) {
        this.adqt = adqt;
    }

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

    public int getIsDRM() {
        return isDRM;
    }

    public void setIsDRM(int isDRM) {
        this.isDRM = isDRM;
    }

    /**
     * @return the aid
     */
    public long getAid() {
        return aid;
    }

    /**
     * @param aid
     *            the aid to set
     */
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

    public void setFeeVideo(boolean isFeeVideo) {
        this.isFeeVideo = isFeeVideo;
    }

    public boolean isSohuVip() {
        return isSohuVip;
    }

    public void setSohuVip(boolean isSohuVip) {
        this.isSohuVip = isSohuVip;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getDefinitionDefault() {
        return definitionDefault;
    }

    /**
     * These public fields are declared partway through the methods. Java does not care where a
     * field is declared, and the parcel layout depends only on the sequence in writeToParcel.
     */
    public String cateid;
    public String catecode;

    public void setDefinitionDefault(int definitionDefault) {
        this.definitionDefault = definitionDefault;
    }

    public String playlistid;
    public String tvid;


    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getCatecode() {
        return catecode;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }

    public String getPlaylistid() {
        return playlistid;
    }

    public void setPlaylistid(String playlistid) {
        this.playlistid = playlistid;
    }

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

	public String getTd() {
		return td;
	}

	public void setTd(String td) {
		this.td = td;
	}

	public String getMvvType() {
		return mvvType;
	}

	public void setMvvType(String mvvType) {
		this.mvvType = mvvType;
	}

	public String getLb() {
		return lb;
	}

	public void setLb(String lb) {
		this.lb = lb;
	}

	public String getIsVr() {
		return isVr;
	}

	public void setIsVr(String isVr) {
		this.isVr = isVr;
	}

	public String td;

    public String mvvType;
    public String lb;
    public String isVr;

    public String getIsfee() {
        return isfee;
    }

    public void setIsfee(String isfee) {
        this.isfee = isfee;
    }

    public String        isfee;
    public String ottfee;

    public String getOttfee() { return ottfee;}

    public void setOttfee(String ottfee) { this.ottfee = ottfee;}

    public void setPlayid(String playid){ this.playid = playid;}
    public String getPlayid(){return playid;}

    public void setTvVerId(String tvVerId){ this.tvVerId = tvVerId;}
    public String getTvVerId(){return tvVerId;}

    public String playid;
    public String tvVerId;



	/**
	 * Each value is written in a fixed sequence that the Parcel constructor reads back one to one.
	 * Adding, removing or reordering a field here without the matching change there shifts every
	 * later read, so for example a String could be read where an int was written.
	 */
	@Override
    public void writeToParcel(Parcel dest, int flags) {
        // type goes first and is the first thing the Parcel constructor reads, which restores
        // whatever setType or the constructor left in it.
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeLong(sid);
        dest.writeLong(vid);
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeInt(startPosition);
        dest.writeString(poster);
        dest.writeString(summary);
        // A null reserved Bundle can be written, and readBundle returns null for it on the reading
        // side.
        dest.writeBundle(reserved);
        dest.writeString(originalUrl);
        dest.writeString(superUrl);
        dest.writeString(fluencyUrl);
        dest.writeString(highUrl);
        dest.writeString(bluerayUrl);
        dest.writeString(fourkUrl);
        dest.writeString(originalUrl265);
        dest.writeString(superUrl265);
        dest.writeString(fluencyUrl265);
        dest.writeString(highUrl265);
        dest.writeString(bluerayUrl265);
        dest.writeString(fourkUrl265);
        // authorityKey, passport and aid appear here in a different order from their field
        // declarations. Only the match with the read sequence matters.
        dest.writeString(authorityKey);
        dest.writeString(passport);
        dest.writeLong(aid);
        dest.writeString(uid);
        dest.writeString(mobile);
        dest.writeString(appKey);
        dest.writeInt(isDRM);
        // definitionDefault is written even when it still holds its initial value of 2, so the
        // reader always gets an explicit value.
        dest.writeInt(definitionDefault);
        dest.writeString(adSite);
        dest.writeInt(adal);
        dest.writeInt(addu);
        dest.writeInt(advc);
        dest.writeInt(adar);
        dest.writeInt(adqt);
        dest.writeString(cateid);
        dest.writeString(catecode);
        dest.writeString(playlistid);
        dest.writeString(td);
        dest.writeString(mvvType);
        dest.writeString(lb);
        dest.writeString(isVr);
        dest.writeString(isfee);
        dest.writeString(ottfee);
        dest.writeString(playid);
        dest.writeString(tvVerId);
    }

    /**
     * Android finds this static field by its name CREATOR when it unparcels the class.
     * createFromParcel hands the Parcel to the public Parcel constructor, and newArray supplies
     * typed arrays of the requested size.
     */
    public static final Parcelable.Creator<SohuPlayitemBuilder> CREATOR = new Parcelable.Creator<SohuPlayitemBuilder>() {
        @Override
        public SohuPlayitemBuilder createFromParcel(Parcel source) {
            return new SohuPlayitemBuilder(source);
        }

        @Override
        public SohuPlayitemBuilder[] newArray(int size) {
            return new SohuPlayitemBuilder[size];
        }
    };

    /**
     * Sets type to TYPE_URI (2). All other fields keep their Java defaults or the initial values
     * declared above, such as definitionDefault 2.
     */
    public SohuPlayitemBuilder() {
        this.type = TYPE_URI;
    }

    /**
     * Fills only the six URL fields without the 265 suffix and sets type to TYPE_URI. The 265
     * variants stay null.
     */
    private SohuPlayitemBuilder(String originalUrl, String superUrl, String fluencyUrl, String highUrl,
            String bluerayUrl, String fourkUrl) {
        this.type = TYPE_URI;
        this.originalUrl = originalUrl;
        this.superUrl = superUrl;
        this.fluencyUrl = fluencyUrl;
        this.highUrl = highUrl;
        this.bluerayUrl = bluerayUrl;
        this.fourkUrl = fourkUrl;
    }
    
    public static int getTypeUri() {
        return TYPE_URI;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public long getSid() {
        return sid;
    }

    public long getVid() {
        return vid;
    }

    /**
     * The videoId parameter is stored into vid, which is part of equality and hashing.
     */
    public void setVid(long videoId) {
        this.vid = videoId;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getSuperUrl() {
        return superUrl;
    }

    public String getFluencyUrl() {
        return fluencyUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOriginalUrl(String orignalUrl) {
        this.originalUrl = orignalUrl;
    }

    public void setSuperUrl(String superUrl) {
        this.superUrl = superUrl;
    }

    public void setFluencyUrl(String fluencyUrl) {
        this.fluencyUrl = fluencyUrl;
    }

    public String getHighUrl() {
        return highUrl;
    }

    public void setHighUrl(String highUrl) {
        this.highUrl = highUrl;
    }

    public String getBluerayUrl() {
        return bluerayUrl;
    }

    public void setBluerayUrl(String bluerayUrl) {
        this.bluerayUrl = bluerayUrl;
    }

    public String getFourkUrl() {
        return fourkUrl;
    }

    public void setFourkUrl(String fourkUrl) {
        this.fourkUrl = fourkUrl;
    }

    public String getOriginalUrl265() {
        return originalUrl265;
    }

    public void setOriginalUrl265(String originalUrl265) {
        this.originalUrl265 = originalUrl265;
    }

    public String getSuperUrl265() {
        return superUrl265;
    }

    public void setSuperUrl265(String superUrl265) {
        this.superUrl265 = superUrl265;
    }

    public String getFluencyUrl265() {
        return fluencyUrl265;
    }

    public void setFluencyUrl265(String fluencyUrl265) {
        this.fluencyUrl265 = fluencyUrl265;
    }

    public String getHighUrl265() {
        return highUrl265;
    }

    public void setHighUrl265(String highUrl265) {
        this.highUrl265 = highUrl265;
    }

    public String getBluerayUrl265() {
        return bluerayUrl265;
    }

    public void setBluerayUrl265(String bluerayUrl265) {
        this.bluerayUrl265 = bluerayUrl265;
    }

    public String getFourkUrl265() {
        return fourkUrl265;
    }

    public void setFourkUrl265(String fourkUrl265) {
        this.fourkUrl265 = fourkUrl265;
    }

    /**
     * Folds the four equality fields with multiplier 31. With id null, sid 0, uri null and vid 0,
     * the result goes 1, 31, 961, 29791 and ends at 923521.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // TextUtils.isEmpty gives 0 for both null and "", so an empty id and a null id hash the
        // same, matching how equals treats them.
        result = prime * result + ((TextUtils.isEmpty(id)) ? 0 : id.hashCode());
        // Folding the upper 32 bits into the lower ones keeps both halves in the hash. For sid
        // 0x100000001 the xor gives 0x100000000, and the cast to int leaves 0.
        result = prime * result + (int) (sid ^ (sid >>> 32));
        result = prime * result + ((uri == null) ? 0 : uri.hashCode());
        result = prime * result + (int) (vid ^ (vid >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain SohuPlayitemBuilder, even when all four fields match.
        if (getClass() != obj.getClass())
            return false;
        SohuPlayitemBuilder other = (SohuPlayitemBuilder) obj;
        // A null id and an empty id count as equal, but uri below uses strict null checks, so the
        // two string fields follow different rules.
        if (TextUtils.isEmpty(id)) {
            if (!TextUtils.isEmpty(other.id))
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (sid != other.sid)
            return false;
        if (uri == null) {
            if (other.uri != null)
                return false;
        } else if (!uri.equals(other.uri))
            return false;
        if (vid != other.vid)
            return false;
        return true;
    }

    /**
     * Reads the values in exactly the sequence writeToParcel wrote them. Field initializers run
     * before this body, so the ad defaults and definitionDefault 2 are replaced by the parcelled
     * values.
     */
    public SohuPlayitemBuilder(Parcel source) {
        type = source.readInt();
        id = source.readString();
        sid = source.readLong();
        vid = source.readLong();
        uri = source.readString();
        title = source.readString();
        startPosition = source.readInt();
        poster = source.readString();
        summary = source.readString();
        // readBundle with no class loader argument uses the default loader when it reads the
        // Bundle.
        reserved = source.readBundle();
        originalUrl = source.readString();
        superUrl = source.readString();
        fluencyUrl = source.readString();
        highUrl = source.readString();
        bluerayUrl = source.readString();
        fourkUrl = source.readString();
        originalUrl265 = source.readString();
        superUrl265 = source.readString();
        fluencyUrl265 = source.readString();
        highUrl265 = source.readString();
        bluerayUrl265 = source.readString();
        fourkUrl265 = source.readString();
        authorityKey = source.readString();
        passport = source.readString();
        aid = source.readLong();
        uid = source.readString();
        mobile = source.readString();
        appKey = source.readString();
        // isDRM and definitionDefault are read as ints in the same position they were written,
        // right after appKey.
        isDRM = source.readInt();
        definitionDefault = source.readInt();
        adSite = source.readString();
        adal = source.readInt();
        addu = source.readInt();
        advc = source.readInt();
        adar = source.readInt();
        // adqt is read last among the ad values, just as it is written last among them.
        adqt = source.readInt();
        cateid = source.readString();
        catecode = source.readString();
        playlistid = source.readString();
        td = source.readString();
        mvvType = source.readString();
        lb = source.readString();
        isVr = source.readString();
        isfee = source.readString();
        ottfee = source.readString();
        playid = source.readString();
        // tvVerId is the final value in the stream. New fields added at the end of both methods
        // keep all existing positions unchanged.
        tvVerId = source.readString();
    }

    /**
     * Returning 0 declares that the parcelled form carries no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lists the fields in its own order, which is separate from the parcel sequence and from the
     * equality fields. Reordering this text does not affect serialization.
     */
    @Override
    public String toString() {
        return "SohuPlayitemBuilder{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", sid=" + sid +
                ", vid=" + vid +
                ", uri='" + uri + '\'' +
                ", title='" + title + '\'' +
                ", startPosition=" + startPosition +
                ", poster='" + poster + '\'' +
                ", definitionDefault=" + definitionDefault +
                ", summary='" + summary + '\'' +
                ", reserved=" + reserved +
                ", originalUrl='" + originalUrl + '\'' +
                ", superUrl='" + superUrl + '\'' +
                ", fluencyUrl='" + fluencyUrl + '\'' +
                ", highUrl='" + highUrl + '\'' +
                ", bluerayUrl='" + bluerayUrl + '\'' +
                ", fourkUrl='" + fourkUrl + '\'' +
                ", originalUrl265='" + originalUrl265 + '\'' +
                ", superUrl265='" + superUrl265 + '\'' +
                ", fluencyUrl265='" + fluencyUrl265 + '\'' +
                ", highUrl265='" + highUrl265 + '\'' +
                ", bluerayUrl265='" + bluerayUrl265 + '\'' +
                ", fourkUrl265='" + fourkUrl265 + '\'' +
                ", uid='" + uid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", appKey='" + appKey + '\'' +
                ", aid=" + aid +
                ", authorityKey='" + authorityKey + '\'' +
                ", passport='" + passport + '\'' +
                ", isFeeVideo=" + isFeeVideo +
                ", isSohuVip=" + isSohuVip +
                ", isDRM=" + isDRM +
                ", adSite='" + adSite + '\'' +
                ", adal=" + adal +
                ", addu=" + addu +
                ", advc=" + advc +
                ", adar=" + adar +
                ", adqt=" + adqt +
                ", cateid='" + cateid + '\'' +
                ", catecode='" + catecode + '\'' +
                ", playlistid='" + playlistid + '\'' +
                ", tvid='" + tvid + '\'' +
                ", td='" + td + '\'' +
                ", isfee='" + isfee + '\'' +
                ", ottfee='" + ottfee + '\'' +
                ", playid='" + playid + '\'' +
                ", tvVerId='" + tvVerId + '\'' +
                ", mvvType='" + mvvType + '\'' +
                ", lb='" + lb + '\'' +
                ", isVr='" + isVr + '\'' +
                '}';
    }
}
