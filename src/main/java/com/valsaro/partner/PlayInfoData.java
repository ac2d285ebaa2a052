/*
 * Models a play-info response: an outer object with a numeric status, status text and error code
 * wraps one PlayInfo payload. PlayInfo holds fee and timing fields, a list of PlayUrl entries and
 * one LogoInfo. PlayInfo, PlayUrl and LogoInfo are non-static inner classes, so each instance
 * needs an enclosing instance: a PlayInfo is created through a PlayInfoData, and a PlayUrl or
 * LogoInfo through a PlayInfo.
 */
package com.valsaro.partner;

import java.util.List;

public class PlayInfoData {

    /**
     * 请求返回状态码
     */
    private int    status;

    private String statusText;

    private String errorCode;

    /**
     * Null until setData is called; getData returns the same reference that was last set.
     */
    private PlayInfo data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public PlayInfo getData() {
        return data;
    }

    public void setData(PlayInfo data) {
        this.data = data;
    }

    /**
     * Mixes public fields with setters. Only fee, tvSetIsFee, areaId, categoryCode and tvLength
     * have setters, and their names keep the field's lowercase first letter (setfee, not setFee).
     * The timing fields and the two ott flags are reached only as public fields.
     */
    public class PlayInfo {
        /**是否收费；0-免费；1-收费*/
        public int fee;

        /**	是否收费：
         *  1 收费
         *  0 不收费
         *  默认为-1 由接口判断
         */
        public int tvSetIsFee;
        public int areaId;
        public int categoryCode;
        public int tvLength;
        // vip影片开始播放时间，毫秒
        public int tvStartTime;
        // vip影片片尾位置，毫秒
        public int tvEndTime;
        // 是否新收费用户 1:新收费用户  0:老用户
        public int ottIsFeeNew;
        // 免费用户是否是永久会员 1:是 0:否
        public int ottIsFeeEver;
        /**
         * 移动端播放信息
         */
        private List<PlayUrl> playInfo;

        private LogoInfo logoInfo;


        public void setfee(int fee) {
            this.fee = fee;
        }

        /**
         * tvSetIsFee has no initializer, so a new PlayInfo holds 0, not -1, until this setter or a
         * direct assignment runs.
         */
        public void settvSetIsFee(int tvSetIsFee) {
            this.tvSetIsFee = tvSetIsFee;
        }

        public void setareaId(int areaId) {
            this.areaId = areaId;
        }

        public void setcategoryCode(int categoryCode) {
            this.categoryCode = categoryCode;
        }

        public void settvLength(int tvLength) {
            this.tvLength = tvLength;
        }

        /**
         * Returns the list reference itself, so changes made through it are seen by this PlayInfo;
         * null if setPlayInfo was never called.
         */
        public List<PlayUrl> getPlayInfo() {
            return playInfo;
        }

        public void setPlayInfo(List<PlayUrl> playInfo) {
            this.playInfo = playInfo;
        }

        public void setLogoInfo(LogoInfo logoInfo) {
            this.logoInfo = logoInfo;
        }

        public LogoInfo getLogoInfo() {
            return logoInfo;
        }

        /**
         * Each entry pairs a name with a URL and two IDs, where tvVerId is a long and versionId an
         * int; the object holds whatever it is given, with no checks.
         */
        public class PlayUrl {
            private String name;
            private String url;
            private long   tvVerId;
            private int    versionId;
            /**
             * 是否有logo水印 0-no logo 1-has logo
             */
            private String hasLogo;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public long getTvVerId() {
                return tvVerId;
            }

            public void setTvVerId(long tvVerId) {
                this.tvVerId = tvVerId;
            }

            public int getVersionId() {
                return versionId;
            }

            public void setVersionId(int versionId) {
                this.versionId = versionId;
            }

            /**
             * hasLogo is held as a String, so a check must compare with the text "1" rather than
             * the number 1.
             */
            public String getHasLogo() {
                return hasLogo;
            }

            public void setHasLogo(String hasLogo) {
                this.hasLogo = hasLogo;
            }
        }

        /**
         * Has only public fields and no accessors; height, width and the two margins are floats,
         * while dimension is kept as a String.
         */
        public class LogoInfo {
            /**
             * logo显示位置离视频左上角的位置
             */
            public int logo;
            public int logoleft;

            /**
             * 真实播放窗口的分辨率
             */
            public String dimension;
            public float  height;
            public float  width;

            public float top_margin;
            public float side_margin;
        }
    }
}
