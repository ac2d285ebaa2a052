package com.valsaro.base.api.exception;

public class SohuPlayerException extends Exception {
    public SohuPlayerException(String message) {
        super(message);
    }

    public SohuPlayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
