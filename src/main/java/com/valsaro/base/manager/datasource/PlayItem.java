/*
 * Models one playable video entry and converts it to and from the SDK's builder form. The abstract
 * PlayItem holds shared display fields such as title, poster, summary, start position, a Bundle,
 * list index, channel and video source. It declares listener-driven loaders that subclasses
 * implement to fetch the current item, its neighbours, an album page or an episode. URIPlayItem is
 * a concrete item that already carries direct stream addresses for six quality tiers in two
 * codecs, so its loaders do no fetching. PlayItemUtil maps lists and single objects both ways,
 * picking the subclass from the builder's type.
 */
package com.valsaro.base.manager.datasource;

import android.os.Bundle;
import android.text.TextUtils;

import com.valsaro.base.api.RequestParam;
import com.valsaro.base.api.exception.SohuParseException;
import com.valsaro.base.api.exception.SohuPlayerException;
import com.valsaro.base.api.exception.SohuSecurityException;
import com.valsaro.base.manager.PlayInfo;
import com.valsaro.base.utils.AppContext;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Subclasses must supply builder export, the four loaders, PlayInfo creation and the ad URL
 * lookup. The non-abstract getters below return empty strings, 0 or false until a subclass
 * overrides them.
 */
public abstract class PlayItem {

    public static final String TAG = "PlayItem";

    public String   id;
    public String   title;
    public String   poster;
    public String   summary;
    public Bundle   reserved;
    /**
     * Starts at -1. In this file only clone copies it and debug prints it; nothing here assigns a
     * real position.
     */
    public int      index   = -1;

    /**
     * Stored as given with no unit conversion. toBuilder forwards it, and createPlayInfo copies it
     * straight into PlayInfo.mStartPlayTime.
     */
    public int      startPosition;

    /**
     * Public, yet also reachable through the final getVideoSource and setVideoSource; both paths
     * read and write this same field.
     */
    public String   mVideoSource = null;

    /**
     * Private, so subclasses go through getChanneled and setChanneled; clone carries it over that
     * way.
     */
    private String  mChanneled = null;

    /**
     * Hands the request to the player client held by the AppContext singleton and returns its
     * typed result directly to the caller. Parse, security, player and IO exceptions from the
     * client pass through unchanged.
     */
    protected <T> T syncRequest(RequestParam<T> requestParam) throws SohuParseException, SohuSecurityException, SohuPlayerException, IOException {
        return AppContext.getInstance().getPlayerClient().request(requestParam);
    }

    public abstract SohuPlayitemBuilder toBuilder();

    /**
     * Package-private default that yields no list. Only subclasses in this package can override
     * it, and callers must handle null.
     */
    PlayList<PlayItem> runnableGetRelativeList(int bitstream, int episodeIndex, BizzListener listener) throws Exception {
        return null;
    }

    abstract PlayList<PlayItem> runnableGetAlbumList(int page, int pageSize, BizzListener listener) throws Exception;

    /**
     * bitstream and episodeIndex select the target; implementations report progress through the
     * listener and may throw any exception.
     */
    public abstract PlayItem runnableGetVideoAt(int bitstream, int episodeIndex, BizzListener listener) throws Exception;

    public abstract boolean runnableGetNearBy(boolean isLookUp, BizzListener listener) throws Exception;

    /**
     * Has no return value, so results reach the caller only through listener callbacks.
     */
    public abstract void runnableGetCurrent(BizzListener listener) throws Exception;

    public abstract PlayInfo createPlayInfo();

    public abstract String getOadAdvertUrlByDefaultPolicy()
            throws Exception;

    /**
     * Needs no network lookups because every stream address is set on the object itself. Its
     * loaders return constants, and runnableGetCurrent only validates that some address is
     * present.
     */
    public static class URIPlayItem extends PlayItem {
        public long sid;
        public long vid;
        public String cateid;
        public String catecode;
        public String playlistid;
        public String tvid;
        public String td;
        public String isfee;
        public String type;
        public String lb;
        public String ottfee;
        public String playid;
        public String tvVerId;

        public String isVr; // 是否含有VR视频

        public URIPlayItem(){}

        /**
         * Sets only id and uri; every other field keeps its default of null or 0 until a setter is
         * called.
         */
        public URIPlayItem(String id, String uri) {
            this.id = id;
            this.uri = uri;
        }

        /**
         * Fills the original, super and fluency addresses. The high, Blu-ray, 4K and all H.265
         * slots stay null.
         */
        public URIPlayItem(String id, String uri, String originalUrl, String superUrl, String fluencyUrl) {
            this.id = id;
            this.uri = uri;
            this.originalUrl = originalUrl;
            this.superUrl = superUrl;
            this.fluencyUrl = fluencyUrl;
        }


        /**
         * Six quality tiers, each in a default and an H.265 variant, make twelve address fields.
         * All twelve go to the builder, to PlayInfo.valueOf and to clone.
         */
        public String originalUrl; // 原画
        public String superUrl; // 超清
        public String fluencyUrl; // 高清
        public String highUrl; // 标清
        public String bluerayUrl; //蓝光
        public String fourkUrl; // 4k
        public String originalUrl265; // 原画，H.265
        public String superUrl265;
        public String fluencyUrl265;
        public String highUrl265;
        public String bluerayUrl265;
        public String fourkUrl265;


        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public String getSuperUrl() {
            return superUrl;
        }

        public void setSuperUrl(String superUrl) {
            this.superUrl = superUrl;
        }

        public String getFluencyUrl() {
            return fluencyUrl;
        }

        public void setFluencyUrl(String fluencyUrl) {
            this.fluencyUrl = fluencyUrl;
        }

        public void setUri(String uri) {
            this.uri = uri;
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
         * Overrides the base default of 0 with the stored sid; getVid and getCatecode below do the
         * same for their fields.
         */
        @Override
        public long getSid() {
            return sid;
        }

        public void setSid(long sid) {
            this.sid = sid;
        }

        @Override
        public long getVid() {
            return vid;
        }

        public void setVid(long vid) {
            this.vid = vid;
        }

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        @Override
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public String getIsfee() {
            return isfee;
        }

        public void setIsfee(String isfee) {
            this.isfee = isfee;
        }

        public String getOttfee() {
            return ottfee;
        }

        public void setOttfee(String ottfee) {
            this.ottfee = ottfee;
        }

        public String getPlayid() {
            return playid;
        }

        public void setPlayid(String playid) {
            this.playid = playid;
        }

        public String getTvVerId() {
            return tvVerId;
        }

        public void setTvVerId(String tvVerId) {
            this.tvVerId = tvVerId;
        }

        /**
         * Base display fields go through the builder's chained setters, then the sid, vid, twelve
         * addresses and catalogue and fee fields are set one by one. id, tvid, index, channel and
         * video source are not written to the builder.
         */
        @Override
        public SohuPlayitemBuilder toBuilder() {
            SohuPlayitemBuilder builder = new SohuPlayitemBuilder()
                    .setTitle(title)
                    .setPoster(poster)
                    .setSummary(summary)
                    .setStartPosition(startPosition)
                    .setReserved(reserved)
                    .setUri(uri);
            builder.setSid(sid);
            builder.setVid(vid);
            builder.setOriginalUrl(originalUrl);
            builder.setSuperUrl(superUrl);
            builder.setFluencyUrl(fluencyUrl);
            builder.setHighUrl(highUrl);
            builder.setBluerayUrl(bluerayUrl);
            builder.setFourkUrl(fourkUrl);
            builder.setOriginalUrl265(originalUrl265);
            builder.setSuperUrl265(superUrl265);
            builder.setFluencyUrl265(fluencyUrl265);
            builder.setHighUrl265(highUrl265);
            builder.setBluerayUrl265(bluerayUrl265);
            builder.setFourkUrl265(fourkUrl265);
            builder.setCateid(cateid);
            builder.setCatecode(catecode);
            builder.setPlaylistid(playlistid);
            builder.setIsfee(isfee);
            builder.setOttfee(ottfee);
            builder.setPlayid(playid);
            builder.setTvVerId(tvVerId);
            builder.setTd(td);
            // The local type field goes out under the builder's MvvType name; valueOf reads it
            // back with getMvvType.
            builder.setMvvType(type);
            builder.setLb(lb);
            builder.setIsVr(isVr);
            return builder;
        }

        /**
         * Always yields null, so a caller asking this item for an album page gets no list and no
         * listener callback.
         */
        @Override
        public PlayList<PlayItem> runnableGetAlbumList(int page, int pageSize, BizzListener listener) throws Exception {
            /* 剧集列表不应在此获取, 本类没有pageNumber, pageSize 概念 */
            return null;
        }

        @Override
        public PlayItem runnableGetVideoAt(int bitstream, int episodeIndex, BizzListener listener) throws Exception {
            /* 视频不应在此获取 */
            return null;
        }

        /**
         * Reports true without calling the listener, so no neighbour load is started.
         */
        @Override
        public boolean runnableGetNearBy(boolean isLookUp, BizzListener listener) throws Exception {
            /* 不应在此获取上一个视频  */
            return true;
        }

        @Override
        public void runnableGetCurrent(BizzListener listener) throws Exception {
            // Only uri, originalUrl, superUrl and fluencyUrl are tested. An item with only highUrl
            // or an H.265 address set still takes the failure branch.
            if (TextUtils.isEmpty(uri) && TextUtils.isEmpty(originalUrl)
                    && TextUtils.isEmpty(superUrl) && TextUtils.isEmpty(fluencyUrl)) {
                if (null != listener) {
                    // Failure is reported under BizzType.PLAYINFO with code 4006; with a null
                    // listener nothing happens and nothing is thrown.
                    listener.onFailed(DataSource.LoadingStateListener.BizzType.PLAYINFO, 4006,
                            "uri is empty");
                }
            } else {
                if (null != listener) {
                    // Passes this item itself and 0 to start the play flow, with no fetch first.
                    listener.onPlayflowStart(this, 0);
                }
            }
        }

        public String uri;

        @Override
        public String getUri() {
            return uri;
        }

        @Override
        public PlayInfo createPlayInfo() {
            // Builds the PlayInfo from uri, the twelve addresses and the title.
            PlayInfo playInfo = PlayInfo.valueOf(uri, originalUrl, superUrl, fluencyUrl,
                                       highUrl, bluerayUrl,fourkUrl,
                                       originalUrl265, superUrl265, fluencyUrl265, highUrl265,
                                       bluerayUrl265, fourkUrl265, title);

            // PlayInfo.valueOf may yield null, so the start time and type are set only on a real
            // result, and null is returned as is.
            if (playInfo != null) {
                playInfo.mStartPlayTime = startPosition;
                // Every PlayInfo built here gets type 2.
                playInfo.type = 2;
            }
            return playInfo;
        }

        @Override
        public String getOadAdvertUrlByDefaultPolicy() throws Exception {
            return null;
        }

        /**
         * Builds a new instance field by field rather than through Object.clone. Strings are
         * immutable, so sharing them is harmless, but reference fields point at the same objects.
         */
        @Override
        public URIPlayItem clone(){
            URIPlayItem target = new URIPlayItem();
            // duplicate attributes of parent class 'PlayItem'
            target.id = id;
            target.title = title;
            target.startPosition = startPosition;
            target.poster = poster;
            target.summary = summary;
            // The same Bundle instance is assigned, so changes to it show through both items.
            target.reserved = reserved;
            target.index = index;
            target.mVideoSource = mVideoSource;
            // mChanneled is private to PlayItem, so it is read through the parent getter and
            // written through the final setter.
            target.setChanneled(super.getChanneled());
            // duplicate attributes of sub class 'URIPlayItem'
            target.uri = uri;
            target.originalUrl = originalUrl;
            target.superUrl = superUrl;
            target.originalUrl265 = originalUrl265;
            target.superUrl265 = superUrl265;
            target.fluencyUrl = fluencyUrl;
            target.fluencyUrl265 = fluencyUrl265;
            target.highUrl = highUrl;
            target.highUrl265 = highUrl265;
            target.bluerayUrl = bluerayUrl;
            target.bluerayUrl265 = bluerayUrl265;
            target.fourkUrl = fourkUrl;
            target.fourkUrl265 = fourkUrl265;
            target.cateid = cateid;
            target.catecode = catecode;
            target.playlistid = playlistid;
            target.tvid = tvid;
            target.td = td;
            target.isfee = isfee;
            target.ottfee = ottfee;
            target.playid = playid;
            target.tvVerId = tvVerId;
            target.type = type;
            target.lb = lb;
            target.isVr = isVr;

            return target;
        }
    };

    /**
     * Base defaults report no album and no neighbours within one; subclasses that have albums
     * override these.
     */
    public boolean hasAlbum() {
        return false;
    }

    /**
     * 获取当前视频的CID
     * @return cid
     */
    public String getCid() {
        // The base returns an empty string rather than null, so callers can use the result without
        // a null check.
        return "";
    }

    public String getUri() {return "";}

    public long getVid(){return 0;}

    public long getSid(){return 0;}

    public String getCatecode(){return "";}

    public boolean hasNextWithinAlbum() {
        return false;
    }

    public boolean hasPreviousWithinAlbum() {
        return false;
    }

    public String getDuration() {
        return "";
    }

    public boolean canDownload() {
        return false;
    }

    /**
     * For an item with id "a1", title "T" and nothing else set, this yields "PlayItem id:a1
     * title:T startPosition:0 poster:null reserved:null summary:null index:-1". Channel and video
     * source are not included.
     */
    public String debug(){
        StringBuffer contentBuffer = new StringBuffer();
        contentBuffer.append(TAG + " id:" + id);
        contentBuffer.append(" title:" + title);
        contentBuffer.append(" startPosition:" + startPosition);
        contentBuffer.append(" poster:" + poster);
        contentBuffer.append(" reserved:" + reserved);
        contentBuffer.append(" summary:" + summary);
        contentBuffer.append(" index:" + index);
        return contentBuffer.toString();
    }

    /**
     * Each setter returns this so calls can be chained; the return type is PlayItem, so
     * subclass-only setters must come first in a chain.
     */
    public PlayItem setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public PlayItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public PlayItem setPoster(String poster) {
        this.poster = poster;
        return this;
    }

    public PlayItem setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public PlayItem setReserved(Bundle reserved) {
        this.reserved = reserved;
        return this;
    }

    public boolean isExpired(int positionInSec) {
        return false;
    }

    public String getChanneled() {
        return mChanneled;
    }

    /**
     * Final, so no subclass can change how the channel is stored.
     */
    public final PlayItem setChanneled(String channeled) {
        mChanneled = channeled;
        return this;
    }

    public final String getVideoSource() {
        return mVideoSource;
    }

    public final PlayItem setVideoSource(String videoSource) {
        mVideoSource = videoSource;
        return this;
    }

    /**
     * Static converters between item lists and builder lists; null input gives null output, not an
     * empty list.
     */
    public static class PlayItemUtil{
        /**
         * Calls toBuilder on every element, keeping order and size. A null element is dereferenced
         * and raises NullPointerException.
         */
        public static ArrayList<SohuPlayitemBuilder> itemsToBuilders(ArrayList<PlayItem> videos) {
            if (videos == null) {
                return null;
            }

            ArrayList<SohuPlayitemBuilder> builders = new ArrayList<SohuPlayitemBuilder>();
            for (PlayItem item : videos) {
                builders.add(item.toBuilder());
            }
            return builders;
        }

        /**
         * Items for which valueOf returns null are skipped. Three builders with one of an unknown
         * type give a list of two, so positions after the skipped one shift down by one.
         */
        public static ArrayList<PlayItem> buildersToItems(ArrayList<SohuPlayitemBuilder> builders) {
            if (builders == null) {
                return null;
            }

            ArrayList<PlayItem> videos = new ArrayList<PlayItem>();
            for (SohuPlayitemBuilder builder : builders) {
                PlayItem item = valueOf(builder);
                if (item != null) {
                    videos.add(item);
                }
            }
            return videos;
        }

        /**
         * Null-safe wrapper around toBuilder.
         */
        public static SohuPlayitemBuilder valueOf(PlayItem item) {
            if (item == null) {
                return null;
            }
            return item.toBuilder();
        }

        /**
         * Picks the subclass from the builder's type and copies fields through setters. Title,
         * poster, summary and the Bundle are not read back here, so after a round trip through
         * toBuilder they are unset.
         */
        public static PlayItem valueOf(SohuPlayitemBuilder playbleVideoBuilder) {
            if (playbleVideoBuilder == null) {
                return null;
            }
            int playType = playbleVideoBuilder.getType();
            switch (playType){
                // Partner items also take DRM, authority key, passport, uid, mobile, app key, fee,
                // VIP and ad fields that the URI branch ignores.
                case SohuPlayitemBuilder.TYPE_PARTNER: {
                    PartnerItem item = new PartnerItem();
                    item.setIsDRM(playbleVideoBuilder.getIsDRM());
                    item.setAuthorityKey(playbleVideoBuilder.getAuthorityKey());
                    item.setPassport(playbleVideoBuilder.getPassport());
                    item.setUid(playbleVideoBuilder.getUid());
                    item.setMobile(playbleVideoBuilder.getMobile());
                    item.setAppKey(playbleVideoBuilder.getAppKey());
                    // Both sid and aid are filled from the builder's aid value; the builder's sid
                    // is not read in this branch.
                    item.setSid(playbleVideoBuilder.getAid());
                    item.setAid(playbleVideoBuilder.getAid());
                    item.setIsfee(playbleVideoBuilder.getIsfee());
                    item.setFeeVideo(playbleVideoBuilder.isFeeVideo());
                    item.setSohuVip(playbleVideoBuilder.isSohuVip());
                    item.setVid(playbleVideoBuilder.getVid());
                    // The start position is read from the builder's public field, not through a
                    // getter.
                    item.setStartPosition(playbleVideoBuilder.startPosition);
                    item.setOriginalUrl(playbleVideoBuilder.getOriginalUrl());
                    item.setSuperUrl(playbleVideoBuilder.getSuperUrl());
                    item.setFluencyUrl(playbleVideoBuilder.getFluencyUrl());
                    item.setHighUrl(playbleVideoBuilder.getHighUrl());
                    item.setBluerayUrl(playbleVideoBuilder.getBluerayUrl());
                    item.setFourkUrl(playbleVideoBuilder.getFourkUrl());
                    item.setOriginalUrl265(playbleVideoBuilder.getOriginalUrl265());
                    item.setSuperUrl265(playbleVideoBuilder.getSuperUrl265());
                    item.setFluencyUrl265(playbleVideoBuilder.getFluencyUrl265());
                    item.setHighUrl265(playbleVideoBuilder.getHighUrl265());
                    item.setBluerayUrl265(playbleVideoBuilder.getBluerayUrl265());
                    item.setFourkUrl265(playbleVideoBuilder.getFourkUrl265());
                    item.setAdal(playbleVideoBuilder.getAdal());
                    item.setAdar(playbleVideoBuilder.getAdar());
                    item.setAddu(playbleVideoBuilder.getAddu());
                    item.setAdvc(playbleVideoBuilder.getAdvc());
                    item.setAdqt(playbleVideoBuilder.getAdqt());
                    item.setAdSite(playbleVideoBuilder.getAdSite());
                    item.setCateid(playbleVideoBuilder.getCateid());
                    item.setCatecode(playbleVideoBuilder.getCatecode());
                    item.setPlaylistid(playbleVideoBuilder.getPlaylistid());
                    // setIsfee is called a second time with the same getIsfee value, so the field
                    // ends up with that value either way.
                    item.setIsfee(playbleVideoBuilder.getIsfee());
                    item.setOttfee(playbleVideoBuilder.getOttfee());
                    item.setPlayid(playbleVideoBuilder.getPlayid());
                    item.setTvVerId(playbleVideoBuilder.getTvVerId());
                    item.setTd(playbleVideoBuilder.getTd());
                    item.setType(playbleVideoBuilder.getMvvType());
                    item.setLb(playbleVideoBuilder.getLb());
                    item.setIsVr(playbleVideoBuilder.getIsVr());
                    return item;
                }
                case SohuPlayitemBuilder.TYPE_LOCAL_URI:
                    // A local item receives only the id and uri; no other builder field is copied.
                    return new LocalItem(playbleVideoBuilder.getId(), playbleVideoBuilder.getUri());
                case SohuPlayitemBuilder.TYPE_URI: {
                    // The constructor sets id and uri; the setters after it fill sid, vid, start
                    // position, the twelve addresses and the catalogue and fee fields.
                    URIPlayItem item = new URIPlayItem(playbleVideoBuilder.getId(), playbleVideoBuilder.getUri());
                    item.setSid(playbleVideoBuilder.getSid());
                    item.setVid(playbleVideoBuilder.getVid());
                    item.setStartPosition(playbleVideoBuilder.startPosition);
                    item.setOriginalUrl(playbleVideoBuilder.getOriginalUrl());
                    item.setSuperUrl(playbleVideoBuilder.getSuperUrl());
                    item.setFluencyUrl(playbleVideoBuilder.getFluencyUrl());
                    item.setHighUrl(playbleVideoBuilder.getHighUrl());
                    item.setBluerayUrl(playbleVideoBuilder.getBluerayUrl());
                    item.setFourkUrl(playbleVideoBuilder.getFourkUrl());
                    item.setOriginalUrl265(playbleVideoBuilder.getOriginalUrl265());
                    item.setSuperUrl265(playbleVideoBuilder.getSuperUrl265());
                    item.setFluencyUrl265(playbleVideoBuilder.getFluencyUrl265());
                    item.setHighUrl265(playbleVideoBuilder.getHighUrl265());
                    item.setBluerayUrl265(playbleVideoBuilder.getBluerayUrl265());
                    item.setFourkUrl265(playbleVideoBuilder.getFourkUrl265());

                    item.setCateid(playbleVideoBuilder.getCateid());
                    item.setCatecode(playbleVideoBuilder.getCatecode());
                    item.setPlaylistid(playbleVideoBuilder.getPlaylistid());
                    item.setIsfee(playbleVideoBuilder.getIsfee());
                    item.setOttfee(playbleVideoBuilder.getOttfee());
                    item.setPlayid(playbleVideoBuilder.getPlayid());
                    item.setTvVerId(playbleVideoBuilder.getTvVerId());
                    item.setTd(playbleVideoBuilder.getTd());
                    item.setType(playbleVideoBuilder.getMvvType());
                    item.setLb(playbleVideoBuilder.getLb());
                    item.setIsVr(playbleVideoBuilder.getIsVr());
                    return item;
                }
                default:
                    // Any other type value gives null, which buildersToItems drops from its
                    // result.
                    return null;
            }

        }

    }

}
