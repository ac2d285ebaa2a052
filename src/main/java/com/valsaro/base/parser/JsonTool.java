package com.valsaro.base.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonTool {
    private static final Gson mGson = new Gson();

    public static String list2Json(List<?> list) {
        return mGson.toJson(list);
    }

    public static <T> List<T> json2List(String json, Class<T> clazz) {
        return mGson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
