/*
 * Describes one playable source by its URI, stream type, play rate, definition and file type, and
 * picks from the stream and file type which player can handle it, returning one of the
 * SUPPORT_BY_* codes. Definition also maps its first four values to the single-bit flags used by
 * PlayEvent's PE_DEFINITION_* constants.
 */
package com.valsaro.base.manager;

import com.valsaro.base.log.SdkLogger;
import com.valsaro.sdk.SDKUtil;

public class MediaResource{
	public String mUri;
	public int mSid;
	public int mDuration;
    public String mTitle;
	
    public StreamType mStreamType;
    public PlayRate mPlayRate;
    public Definition mDefinition;
    public FileType mFileType;
    
    public static final int SUPPORT_BY_SYSTEM = 0;
    public static final int SUPPORT_BY_SOHU = 1;
    public static final int SUPPORT_BY_ALL = 2;
    public static final int SUPPORT_BY_NONE = 3;
    public static final int SUPPORT_BY_DLNA = 4;
    
    public enum StreamType {
        M3U8, MPEG4, MUSIC, UNCERTAINTY
    }
    
    public enum PlayRate {
        NORMAL, LOW, HIGH, ONEHALF, TWO
    }
    
    public enum Definition {
    	FLUENCY, HIGH, SUPER, ORIGINAL, BLUERAY, FOURK, FLUENCY265, HIGH265, SUPER265, ORIGINAL265, BLUERAY265, FOURK265, UNCERTAINTY;

        /**
         * FLUENCY to ORIGINAL map to 1 through 4; every other value, HEVC ones included, falls
         * back to 1 like FLUENCY.
         */
        private int getValueSerial() {
            switch (this) {
                case FLUENCY:
                    return 1;
                case HIGH:
                    return 2;
                case SUPER:
                    return 3;
                case ORIGINAL:
                    return 4;
                default:
                    return 1;
            }
        }
        
        /**
         * Turns the serial into one bit: FLUENCY 1, HIGH 2, SUPER 4, ORIGINAL 8, matching
         * PE_DEFINITION_FLUENCY to PE_DEFINITION_ORIGINAL; all other values give 1.
         */
        public int getValueForHardware(){
        	return 1 << (getValueSerial() - 1);
        }
    }
    
    public enum FileType {
        SINGLE_NET, MULTI_NET, DOWNLOADED, LIVE, CACHED, LOCAL
    }
    
	public MediaResource(StreamType streamType, Definition definition, PlayRate playRate, FileType fileType, String uri){
        mStreamType = streamType;
        mPlayRate = playRate;
        mDefinition = definition;
        mFileType = fileType;
        mUri = uri;
	}
    public int supportedBy() {
        int ret = SUPPORT_BY_NONE;
        
        // MULTI_NET gives SUPPORT_BY_NONE before anything else is checked, even when the flag
        // below is off.
        if (mFileType == MediaResource.FileType.MULTI_NET) {
            return ret;
        }

        // When SDKUtil.supportSofaPlayer is false, every other source goes to the system player
        // whatever its stream type.
        if (!SDKUtil.supportSofaPlayer) {
            SdkLogger.d("Can not support sohuplayer, so return 'SUPPORT_BY_SYSTEM'");
            return SUPPORT_BY_SYSTEM;
        }
        
        if (mStreamType == MediaResource.StreamType.MPEG4 || mStreamType == MediaResource.StreamType.MUSIC) {
            ret = SUPPORT_BY_SYSTEM;
        } else if (mStreamType == MediaResource.StreamType.M3U8) {
            ret = SUPPORT_BY_SOHU;
        } else if (mStreamType == MediaResource.StreamType.UNCERTAINTY) {
            ret = SUPPORT_BY_SYSTEM;
        } else {
            ret = SUPPORT_BY_ALL;
        }
        
        return ret;
    }

	@Override
	public MediaResource clone(){
	    return new MediaResource(this.mStreamType,
	            this.mDefinition,
	            this.mPlayRate,
	            this.mFileType,
	            this.mUri);
	}

	@Override
	public String toString() {
	    return "uri:" + mUri + "|streamType:" + mStreamType + "|definition:" + mDefinition
	            + "|playrate:" + mPlayRate + "|fileType:" + mFileType;
	}
}
