package com.sohu.ott.ads.sdk.model;

import com.sohu.ott.ads.sdk.iterface.IAdsLoadedError;
import com.sohu.ott.ads.sdk.model.emu.ErrorType;

public class AdError implements IAdsLoadedError {
    private ErrorType errorType;
    private String errorMessage;

    public AdError(ErrorType errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    @Override
    public String getErrorMessage() {
        return errorType + ":" + errorMessage;
    }
}
