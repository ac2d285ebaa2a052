package com.sohu.ott.ads.sdk.exception;

public class SdkException extends Exception {
    private static final long serialVersionUID = 1L;
}
