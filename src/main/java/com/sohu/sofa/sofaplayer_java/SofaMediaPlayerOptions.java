/*
 * Collects player settings in one mutable object: every option is a private field with a getter
 * and a setter that returns this, so settings can be chained. Both the constructor and
 * defaultOptions fill every field through defaultInitOptions, so any instance starts from the same
 * defaults and callers override only what they need. Setters store values as given, except
 * setMediacodecAutoRotate, which forces false on devices older than API 23. toString renders the
 * settings as one string of name=value pairs.
 */
package com.sohu.sofa.sofaplayer_java;

import android.os.Build;

public class SofaMediaPlayerOptions {
    /**
     * Values meant for renderType; NORMAL is the default, but setRenderType accepts any int, not
     * just these three.
     */
    public final static int RENDER_TYPE_NORMAL = 1;
    public final static int RENDER_TYPE_MONO = 100;
    public final static int RENDER_TYPE_ALPHA = 200;
    /**
     * Only enableFastSmoothChangeResolution has a field initializer; every other starting value
     * comes from defaultInitOptions, which the constructor runs.
     */
    private boolean videoDisable;
    private boolean audioDisable;
    private boolean mute;
    private boolean blind;
    private boolean startOnPrepared;
    private int loop;
    private int frameDrop;
    private boolean enableAccurateSeek;
    private boolean enableSoundTouch;
    private boolean enableSonic;
    private boolean enableCronet;
    private boolean allowStartTimeOptimizer;
    private boolean keepLastVideoGop;
    private int maxBufferSize;
    private int renderType;
    private float renderRatio;
    private float renderFov;
    private boolean autoSwitchSoftDecoder;
    private boolean autoTryRecoverPlayError;
    private boolean mediacodecOffScreen;
    private boolean mediacodecSync;
    private boolean mediacodecHandleResolutionChange;
    private boolean mediacodecAllVideos;
    private boolean mediacodecAVC;
    private boolean mediacodecHEVC;
    private boolean mediacodecMPEG2;
    private boolean mediacodecMPEG4;
    private boolean mediacodecAutoRotate;
    private boolean enableKugouSurround;
    private float volumeFactor;
    private boolean enableAdaptiveBitrate;
    /**
     * The initializer runs before the constructor body, and defaultInitOptions then assigns false
     * again, so editing this initializer alone changes nothing.
     */
    private boolean enableFastSmoothChangeResolution = false;
    private boolean enableHttpPersistent;

    /**
     * Applies the defaults at construction, so a plain new instance is already fully configured
     * without calling defaultOptions.
     */
    public SofaMediaPlayerOptions() {
        defaultInitOptions(this);
    }

    /**
     * Static and takes the target instance; it assigns all 33 instance fields, so calling it on an
     * existing object discards any earlier setter calls. A newly added option field needs a line
     * here or it keeps the Java zero value (false, 0 or 0.0f).
     */
    private static void defaultInitOptions(SofaMediaPlayerOptions st) {
        st.videoDisable = false;
        st.audioDisable = false;
        st.mute = false;
        st.blind = false;
        st.startOnPrepared = true;
        st.loop = 0;
        // Starts at 2; setFrameDrop stores any int without checking it.
        st.frameDrop = 2;
        st.enableAccurateSeek = true;
        st.enableSoundTouch = false;
        // enableSonic starts true while enableSoundTouch starts false; nothing in the setters
        // keeps the two exclusive, so both can end up true.
        st.enableSonic = true;
        st.enableCronet = false;
        st.allowStartTimeOptimizer = true;
        st.keepLastVideoGop = true;
        // 15 * 1024 * 1024 = 15,728,640.
        st.maxBufferSize = 15 * 1024 * 1024;
        st.renderType = RENDER_TYPE_NORMAL;
        st.renderRatio = 1.0f;
        st.renderFov = 1.571f;
        // autoSwitchSoftDecoder starts true and autoTryRecoverPlayError starts false.
        st.autoSwitchSoftDecoder = true;
        st.autoTryRecoverPlayError = false;
        st.mediacodecOffScreen = false;
        st.mediacodecSync = false;
        st.mediacodecHandleResolutionChange = false;
        // The catch-all flag starts true while each per-codec flag below starts false.
        st.mediacodecAllVideos = true;
        st.mediacodecAVC =false;
        st.mediacodecHEVC = false;
        st.mediacodecMPEG2 = false;
        st.mediacodecMPEG4 = false;
        // Written directly rather than through the setter, so the SDK check is skipped, but the
        // value is false and the guard only ever lowers true to false.
        st.mediacodecAutoRotate = false;
        st.enableKugouSurround = false;
        // Starts at 0.0f; setVolumeFactor stores any float unchecked.
        st.volumeFactor = 0.0f;
        st.enableAdaptiveBitrate = false;
        st.enableFastSmoothChangeResolution = false;
        st.enableHttpPersistent = true;
    }

    /**
     * Returns a new instance on each call, so callers can modify it freely. The constructor
     * already ran defaultInitOptions, so the second call rewrites the same values and the result
     * matches new SofaMediaPlayerOptions().
     */
    public static SofaMediaPlayerOptions defaultOptions() {
        SofaMediaPlayerOptions opt = new SofaMediaPlayerOptions();
        defaultInitOptions(opt);

        return opt;
    }

    public boolean isVideoDisable() {
        return videoDisable;
    }

    /**
     * Like the other setters, stores the value and returns this, allowing chains such as new
     * SofaMediaPlayerOptions().setMute(true).setLoop(1).
     */
    public SofaMediaPlayerOptions setVideoDisable(boolean videoDisable) {
        this.videoDisable = videoDisable;
        return this;
    }

    public boolean isAudioDisable() {
        return audioDisable;
    }

    public SofaMediaPlayerOptions setAudioDisable(boolean audioDisable) {
        this.audioDisable = audioDisable;
        return this;
    }

    public boolean isMute() {
        return mute;
    }

    public SofaMediaPlayerOptions setMute(boolean mute) {
        this.mute = mute;
        return this;
    }

    public boolean isBlind() {
        return blind;
    }

    public SofaMediaPlayerOptions setBlind(boolean blind) {
        this.blind = blind;
        return this;
    }

    public boolean isStartOnPrepared() {
        return startOnPrepared;
    }

    public SofaMediaPlayerOptions setStartOnPrepared(boolean startOnPrepared) {
        this.startOnPrepared = startOnPrepared;
        return this;
    }

    public int getLoop() {
        return loop;
    }

    /**
     * Stored without a range check; zero (the default) and negative values are accepted as given.
     */
    public SofaMediaPlayerOptions setLoop(int loop) {
        this.loop = loop;
        return this;
    }

    public int getFrameDrop() {
        return frameDrop;
    }

    public SofaMediaPlayerOptions setFrameDrop(int frameDrop) {
        this.frameDrop = frameDrop;
        return this;
    }

    public boolean isEnableAccurateSeek() {
        return enableAccurateSeek;
    }

    public SofaMediaPlayerOptions setEnableAccurateSeek(boolean enableAccurateSeek) {
        this.enableAccurateSeek = enableAccurateSeek;
        return this;
    }

    public boolean isEnableSoundTouch() {
        return enableSoundTouch;
    }

    public SofaMediaPlayerOptions setEnableSoundTouch(boolean enableSoundTouch) {
        this.enableSoundTouch = enableSoundTouch;
        return this;
    }

    public boolean isEnableSonic() {
        return enableSonic;
    }

    public SofaMediaPlayerOptions setEnableSonic(boolean enableSonic) {
        this.enableSonic = enableSonic;
        return this;
    }

    public boolean isEnableCronet() {
        return enableCronet;
    }

    public SofaMediaPlayerOptions setEnableCronet(boolean enableCronet) {
        this.enableCronet = enableCronet;
        return this;
    }

    public boolean isAllowStartTimeOptimizer() {
        return allowStartTimeOptimizer;
    }

    public SofaMediaPlayerOptions setAllowStartTimeOptimizer(boolean allowStartTimeOptimizer) {
        this.allowStartTimeOptimizer = allowStartTimeOptimizer;
        return this;
    }

    public boolean isKeepLastVideoGop() {
        return keepLastVideoGop;
    }

    public SofaMediaPlayerOptions setKeepLastVideoGop(boolean keepLastVideoGop) {
        this.keepLastVideoGop = keepLastVideoGop;
        return this;
    }

    public int getMaxBufferSize() {
        return maxBufferSize;
    }

    /**
     * No bound is enforced; zero or negative sizes are stored as given.
     */
    public SofaMediaPlayerOptions setMaxBufferSize(int maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
        return this;
    }

    public int getRenderType() {
        return renderType;
    }

    /**
     * Any int is stored, including values other than the three RENDER_TYPE constants.
     */
    public SofaMediaPlayerOptions setRenderType(int renderType) {
        this.renderType = renderType;
        return this;
    }

    public float getRenderRatio() {
        return renderRatio;
    }

    /**
     * Starts at 1.0f; no check is made on the float passed in.
     */
    public SofaMediaPlayerOptions setRenderRatio(float renderRatio) {
        this.renderRatio = renderRatio;
        return this;
    }

    public float getRenderFov() {
        return renderFov;
    }

    /**
     * Starts at 1.571f; no check is made on the float passed in.
     */
    public SofaMediaPlayerOptions setRenderFov(float renderFov) {
        this.renderFov = renderFov;
        return this;
    }

    public boolean isAutoSwitchSoftDecoder() {
        return autoSwitchSoftDecoder;
    }

    public SofaMediaPlayerOptions setAutoSwitchSoftDecoder(boolean autoSwitchSoftDecoder) {
        this.autoSwitchSoftDecoder = autoSwitchSoftDecoder;
        return this;
    }

    public boolean isAutoTryRecoverPlayError() {
        return autoTryRecoverPlayError;
    }

    public SofaMediaPlayerOptions setAutoTryRecoverPlayError(boolean autoTryRecoverPlayError) {
        this.autoTryRecoverPlayError = autoTryRecoverPlayError;
        return this;
    }

    public boolean isMediacodecOffScreen() {
        return mediacodecOffScreen;
    }

    public SofaMediaPlayerOptions setMediacodecOffScreen(boolean mediacodecOffScreen) {
        this.mediacodecOffScreen = mediacodecOffScreen;
        return this;
    }

    public boolean isMediacodecSync() {
        return mediacodecSync;
    }

    public SofaMediaPlayerOptions setMediacodecSync(boolean mediacodecSync) {
        this.mediacodecSync = mediacodecSync;
        return this;
    }

    public boolean isMediacodecHandleResolutionChange() {
        return mediacodecHandleResolutionChange;
    }

    public SofaMediaPlayerOptions setMediacodecHandleResolutionChange(boolean mediacodecHandleResolutionChange) {
        this.mediacodecHandleResolutionChange = mediacodecHandleResolutionChange;
        return this;
    }

    public boolean isMediacodecAllVideos() {
        return mediacodecAllVideos;
    }

    public SofaMediaPlayerOptions setMediacodecAllVideos(boolean mediacodecAllVideos) {
        this.mediacodecAllVideos = mediacodecAllVideos;
        return this;
    }

    public boolean isMediacodecAVC() {
        return mediacodecAVC;
    }

    public SofaMediaPlayerOptions setMediacodecAVC(boolean mediacodecAVC) {
        this.mediacodecAVC = mediacodecAVC;
        return this;
    }

    public boolean isMediacodecHEVC() {
        return mediacodecHEVC;
    }

    public SofaMediaPlayerOptions setMediacodecHEVC(boolean mediacodecHEVC) {
        this.mediacodecHEVC = mediacodecHEVC;
        return this;
    }

    public boolean isMediacodecMPEG2() {
        return mediacodecMPEG2;
    }

    public SofaMediaPlayerOptions setMediacodecMPEG2(boolean mediacodecMPEG2) {
        this.mediacodecMPEG2 = mediacodecMPEG2;
        return this;
    }

    public boolean isMediacodecMPEG4() {
        return mediacodecMPEG4;
    }

    public SofaMediaPlayerOptions setMediacodecMPEG4(boolean mediacodecMPEG4) {
        this.mediacodecMPEG4 = mediacodecMPEG4;
        return this;
    }

    public boolean isMediacodecAutoRotate() {
        return mediacodecAutoRotate;
    }

    /**
     * Reads the running device's SDK level on each call: below API 23 (Build.VERSION_CODES.M) the
     * argument is replaced by false before storing. For example, setMediacodecAutoRotate(true) on
     * API 21 leaves isMediacodecAutoRotate() false, while on API 23 or later it stores true;
     * passing false stores false on every level.
     */
    public SofaMediaPlayerOptions setMediacodecAutoRotate(boolean mediacodecAutoRotate) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mediacodecAutoRotate = false;
        }
        this.mediacodecAutoRotate = mediacodecAutoRotate;
        return this;
    }

    public boolean isEnableKugouSurround() {
        return enableKugouSurround;
    }

    public SofaMediaPlayerOptions setEnableKugouSurround(boolean enableKugouSurround) {
        this.enableKugouSurround = enableKugouSurround;
        return this;
    }

    public float getVolumeFactor() {
        return volumeFactor;
    }

    public SofaMediaPlayerOptions setVolumeFactor(float volumeFactor) {
        this.volumeFactor = volumeFactor;
        return this;
    }

    public boolean isEnableAdaptiveBitrate() {
        return enableAdaptiveBitrate;
    }

    public SofaMediaPlayerOptions setEnableAdaptiveBitrate(boolean enableAdaptiveBitrate) {
        this.enableAdaptiveBitrate = enableAdaptiveBitrate;
        return this;
    }

    public boolean isEnableFastSmoothChangeResolution() {
        return enableFastSmoothChangeResolution;
    }

    public SofaMediaPlayerOptions setEnableFastSmoothChangeResolution(boolean enableFastSmoothChangeResolution) {
        this.enableFastSmoothChangeResolution = enableFastSmoothChangeResolution;
        return this;
    }

    public boolean isEnableHttpPersistent() {
        return enableHttpPersistent;
    }

    public SofaMediaPlayerOptions setEnableHttpPersistent(boolean enableHttpPersistent) {
        this.enableHttpPersistent = enableHttpPersistent;
        return this;
    }

    /**
     * Builds one string of name=value pairs wrapped in SofaMediaPlayerOptions{...}, following the
     * field order, with floats printed in Java's default float form, e.g. renderFov=1.571.
     */
    @Override
    public String toString() {
        return "SofaMediaPlayerOptions{" +
                "videoDisable=" + videoDisable +
                ", audioDisable=" + audioDisable +
                ", mute=" + mute +
                ", blind=" + blind +
                ", startOnPrepared=" + startOnPrepared +
                ", loop=" + loop +
                ", frameDrop=" + frameDrop +
                ", enableAccurateSeek=" + enableAccurateSeek +
                ", enableSoundTouch=" + enableSoundTouch +
                ", enableSonic=" + enableSonic +
                ", enableCronet=" + enableCronet +
                ", allowStartTimeOptimizer=" + allowStartTimeOptimizer +
                ", keepLastVideoGop=" + keepLastVideoGop +
                ", maxBufferSize=" + maxBufferSize +
                ", renderType=" + renderType +
                ", renderRatio=" + renderRatio +
                ", renderFov=" + renderFov +
                ", mediacodecOffScreen=" + mediacodecOffScreen +
                ", mediacodecSync=" + mediacodecSync +
                ", mediacodecHandleResolutionChange=" + mediacodecHandleResolutionChange +
                ", mediacodecAllVideos=" + mediacodecAllVideos +
                ", mediacodecAVC=" + mediacodecAVC +
                ", mediacodecHEVC=" + mediacodecHEVC +
                ", mediacodecMPEG2=" + mediacodecMPEG2 +
                ", mediacodecMPEG4=" + mediacodecMPEG4 +
                ", mediacodecAutoRotate=" + mediacodecAutoRotate +
                ", enableKugouSurround=" + enableKugouSurround +
                ", volumeFactor=" + volumeFactor +
                ", enableAdaptiveBitrate=" + enableAdaptiveBitrate +
                ", enableFastSmoothChangeResolution=" + enableFastSmoothChangeResolution +
                ", enableHttpPersistent=" + enableHttpPersistent +
                '}';
    }
}
