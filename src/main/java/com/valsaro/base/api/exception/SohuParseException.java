package com.valsaro.base.api.exception;

public class SohuParseException extends Exception {
    public SohuParseException(String message) {
        super(message);
    }

    public SohuParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
