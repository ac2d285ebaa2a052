package com.valsaro.base.api.exception;

public class SohuSecurityException extends Exception {
    public SohuSecurityException(String message) {
        super(message);
    }

    public SohuSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
