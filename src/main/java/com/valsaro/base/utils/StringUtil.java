package com.valsaro.base.utils;

public class StringUtil {
    public static String toString(long value) {
        return String.valueOf(value);
    }
}
