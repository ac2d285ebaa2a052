package com.sohu.teamedialive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.view.SurfaceView;

import com.sohu.player.SohuMediaPlayerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SohuMediaRecorderTest {
    private static final String ENCODER = "test.avc.encoder";
    private static final int WIDTH = 64;
    private static final int HEIGHT = 48;
    // what the test encoder makes of every picture: SPS, PPS and an IDR slice
    private static final byte[] FRAME = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c,
            (byte) 0x80, 0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x21};

    private static void addEncoder() {
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileBaseline;
        level.level = CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(ENCODER).setIsEncoder(true)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, WIDTH, HEIGHT))
                        .setColorFormats(new int[]{21}).setProfileLevels(new CodecProfileLevel[]{level}).build())
                .build());
        ShadowMediaCodec.addEncoder(ENCODER, new ShadowMediaCodec.CodecConfig(WIDTH * HEIGHT * 3 / 2, FRAME.length,
                (in, out) -> out.put(FRAME)));
    }

    @Test
    public void recordsCameraAndMicrophoneToAFinishedFile() throws Exception {
        SohuMediaPlayerTest.matchMachineAbi();
        addEncoder();
        // the microphone delivers 16-bit stereo at 44.1 kHz in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / (44100 * 4));
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File out = new File(activity.getFilesDir(), "record.mp4");
        SohuMediaRecorder recorder = SohuMediaRecorder.getInstance();
        recorder.setActivity(activity);
        recorder.setVideoWidthHeight(WIDTH, HEIGHT);
        recorder.setSurfaceView(new SurfaceView(activity));
        recorder.setOutFilePath(out.getPath());
        recorder.setPreviewMirrorMode(true);
        assertEquals(true, ReflectionHelpers.getStaticField(Preview.class, "mIsMirrorMode"));

        recorder.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (out.length() < 20 * FRAME.length + 1000 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        recorder.stop();
        // nothing is recording any more
        assertEquals(-1, recorder.record(out.getPath()));
        assertEquals(-1, recorder.save());

        byte[] written = Files.readAllBytes(out.toPath());
        int frames = 0;
        for (int i = 0; i + FRAME.length <= written.length; i++) {
            if (Arrays.equals(FRAME, Arrays.copyOfRange(written, i, i + FRAME.length))) {
                frames++;
            }
        }
        assertTrue("video frames: " + frames, frames >= 2);
        assertTrue("audio bytes", written.length > frames * FRAME.length);
        // the file is finished: nothing more goes into it
        TeaMediaMuxer.writeSampleVideoData(FRAME, FRAME.length, 0);
        assertEquals(written.length, out.length());
    }

    @Test
    public void encodersHandTheirOutputToTheRegisteredCallbacks() {
        addEncoder();
        // an hour into a live stream: the time stamp in microseconds no longer fits an int
        long pts = 3600L * 1000000;
        List<Long> videoPts = new ArrayList<>();
        TeaMediaLiveEncode video = new TeaMediaLiveEncode(TeaMediaLiveEncode.CODEC_TYPE_V);
        video.videoConfigure(WIDTH, HEIGHT, 15, 600, 15);
        video.setVcallback((data, ts) -> {
            videoPts.add(ts);
            return 0;
        });
        assertEquals(0, video.init());
        assertEquals(0, video.start());
        // the encoder tells its output format first: its frame comes out with the next one
        video.putYuvData(new byte[WIDTH * HEIGHT * 3 / 2], pts);
        video.putYuvData(new byte[WIDTH * HEIGHT * 3 / 2], pts + 66666);
        video.stop();
        video.release();
        assertEquals(pts, (long) videoPts.get(0));

        List<byte[]> audio = new ArrayList<>();
        TeaMediaLiveEncode aac = new TeaMediaLiveEncode(TeaMediaLiveEncode.CODEC_TYPE_A);
        aac.audioConfigure(44100, 2, 64);
        aac.setAcallback((data, ts) -> {
            audio.add(data);
            return 0;
        });
        assertEquals(0, aac.init());
        assertEquals(0, aac.start());
        // one AAC frame: 1024 stereo 16-bit samples
        aac.putPcmData(new byte[4096], pts);
        aac.stop();
        aac.release();
        assertEquals(1, audio.size());
        assertEquals(0xff, audio.get(0)[0] & 0xff);
    }
}
