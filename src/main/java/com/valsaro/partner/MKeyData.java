package com.valsaro.partner;

/**
 * mkey 鉴权接口返回
 */
public class MKeyData {
    private int status;
    private String message;
    private MKey data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public MKey getData() {
        return data;
    }

    public static class MKey {
        private String mkey;

        public String getMkey() {
            return mkey;
        }
    }
}
