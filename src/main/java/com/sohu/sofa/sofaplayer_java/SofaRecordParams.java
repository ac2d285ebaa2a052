/*
 * Holds recording parameters in private fields with getters and setters that return this, so calls
 * chain. defaultOptions fills every field except outputFilePath, which stays null until
 * setOutputFilePath is called. No setter validates its argument.
 */
package com.sohu.sofa.sofaplayer_java;

public class SofaRecordParams {
    private String outputFilePath;
    private String format;
    private int height;
    private int width;
    private int gopSize;
    private int rate;
    private int fps;

    /**
     * Returns a fresh instance with format gif, 480 wide by 240 high, gopSize 10, rate 1 and 15
     * fps. The implicit no-arg constructor alone leaves the ints at 0 and format null, so callers
     * wanting these defaults must start from this factory.
     */
    public static SofaRecordParams defaultOptions() {
        SofaRecordParams opt = new SofaRecordParams();
        opt.format = "gif";
        opt.height = 240;
        opt.width = 480;
        opt.gopSize = 10;
        opt.rate = 1;
        opt.fps = 15;

        return opt;
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public SofaRecordParams setOutputFilePath(String outputFilePath) {
        this.outputFilePath = outputFilePath;
        return this;
    }

    public String getFormat() {
        return format;
    }

    public SofaRecordParams setFormat(String format) {
        this.format = format;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public SofaRecordParams setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public SofaRecordParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getGopSize() {
        return gopSize;
    }

    public SofaRecordParams setGopSize(int gopSize) {
        this.gopSize = gopSize;
        return this;
    }

    public int getRate() {
        return rate;
    }

    public SofaRecordParams setRate(int rate) {
        this.rate = rate;
        return this;
    }

    public int getFps() {
        return fps;
    }

    public SofaRecordParams setFps(int fps) {
        this.fps = fps;
        return this;
    }
}
