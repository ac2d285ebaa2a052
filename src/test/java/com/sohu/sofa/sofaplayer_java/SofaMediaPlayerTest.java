package com.sohu.sofa.sofaplayer_java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import com.sohu.sofa.sofaplayer_java.SofaMediaPlayer.DefaultMediaCodecSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class SofaMediaPlayerTest {
    private static final String HEVC = MediaFormat.MIMETYPE_VIDEO_HEVC;

    private static MediaCodecInfo decoder(String name, boolean softwareOnly) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, HEVC);
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsSoftwareOnly(softwareOnly)
                .setIsHardwareAccelerated(!softwareOnly)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new CodecProfileLevel[0]).setColorFormats(new int[0]).build())
                .build();
    }

    @Test
    public void onlyAHardwareDecoderIsSelected() {
        MediaCodecInfo byName = decoder("omx.google.hevc.decoder", false);
        MediaCodecInfo byFlag = decoder("c2.vendor.hevc.sw.decoder", true);
        MediaCodecInfo secure = decoder("c2.vendor.hevc.decoder.secure", false);
        ShadowMediaCodecList.addCodec(byName);
        ShadowMediaCodecList.addCodec(byFlag);
        ShadowMediaCodecList.addCodec(secure);
        assertNull(DefaultMediaCodecSelector.sInstance.onMediaCodecSelect(null, HEVC, 0, 0));

        ShadowMediaCodecList.reset();
        ShadowMediaCodecList.addCodec(byName);
        ShadowMediaCodecList.addCodec(decoder("c2.vendor.hevc.decoder", false));
        ShadowMediaCodecList.addCodec(secure);
        assertEquals("c2.vendor.hevc.decoder", DefaultMediaCodecSelector.sInstance.onMediaCodecSelect(null, HEVC, 0, 0));

        assertNull(SofaMediaCodecInfo.setupCandidate(decoder("", false), HEVC));
    }

    @Test
    public void engineThatCannotLoadReportsFalse() {
        assertFalse(SofaMediaPlayer.globalInitializeFromApkLoad(name -> {
            throw new UnsatisfiedLinkError("cannot load " + name);
        }));
    }
}
