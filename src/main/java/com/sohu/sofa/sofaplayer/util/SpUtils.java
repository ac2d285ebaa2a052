/*
 * Reads and writes typed settings in the private SharedPreferences file named by NAME_SYSTEM,
 * fetched from the application context on every call. Each public getter pairs a key from
 * SpConstants with a fixed default that callers depend on when nothing is stored. Setters write
 * through commit. SettingUtils caches several of these values, so calling these setters directly
 * leaves its caches unchanged.
 */
package com.sohu.sofa.sofaplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.base.utils.AppContext;

import static com.sohu.sofa.sofaplayer.util.SpConstants.*;

public class SpUtils {

    /********************* 是否使用H264编码 ***********************/

    public static boolean getIsH264(){
        // Defaults to true when nothing is stored.
        return getSystemSettingBoolean(KEY_IS_H264, true);
    }

    public static void setIsH264(boolean h264){
        updateSystemSettingBoolean(KEY_IS_H264, h264);
    }


    /********************* 是否使用TextureView ***********************/

    public static boolean getIsTexture(){
        // Defaults to true, so TextureView is assumed until it is set otherwise.
        return getSystemSettingBoolean(KEY_IS_TEXTURE, true);
    }

    public static void setIsTexture(boolean tex){
        updateSystemSettingBoolean(KEY_IS_TEXTURE, tex);
    }


    /********************* 清晰度 ***********************/

    public static int getDefinition(){
        // -1 signals that nothing is stored; SettingUtils.getDefinition replaces it with its own
        // default.
        return getSystemSettingInt(KEY_DEFINITION, -1);
    }

    public static void setDefinition(int definition){
        updateSystemSettingInt(KEY_DEFINITION, definition);
    }



    /********************* 播放器配置 ***********************/

    public static boolean getIsEnablePreload(){
        // Preloading defaults to on.
        return getSystemSettingBoolean(KEY_ENABLE_PRELOAD, true);
    }

    public static void setIsEnablePreload(boolean enable){
        updateSystemSettingBoolean(KEY_ENABLE_PRELOAD,enable);
    }

    /********************* 免流 ***********************/

    public static boolean getIsEnableFreeData(){
        // Free data defaults to off.
        return getSystemSettingBoolean(KEY_ENABLE_FREE_DATA, false);
    }

    public static void setIsEnableFreeData(boolean enable){
        updateSystemSettingBoolean(KEY_ENABLE_FREE_DATA,enable);
    }


    public static boolean getBaseInfoUploaded(){
        return getSystemSettingBoolean(KEY_BASE_INFO_UPLOADED, false);
    }

    public static void setBaseInfoGender(int gender){
        updateSystemSettingInt(KEY_BASE_INFO_GENDER, gender);
    }


    public static String getSofaMediaPlayerOptions() {
        // The empty default lets callers detect a missing JSON value with TextUtils.isEmpty before
        // parsing.
        return getSystemSettingString(KEY_PLAYER_OPTIONS, "");
    }

    public static void setSofaMediaPlayerOptions(String settings) {
        updateSystemSettingString(KEY_PLAYER_OPTIONS, settings);
    }

    public static String getSofaDataSource() {
        return getSystemSettingString(KEY_DATA_SOURCE, "");
    }

    public static void setSofaDataSource(String source) {
        updateSystemSettingString(KEY_DATA_SOURCE, source);
    }

    public static String getSofaRecordParams() {
        return getSystemSettingString(KEY_GIF_PARAMS, "");
    }

    public static void setSofaRecordParams(String params) {
        updateSystemSettingString(KEY_GIF_PARAMS, params);
    }

    public static boolean isBackgroundPlay() {
        // Background play defaults to off.
        return getSystemSettingBoolean(KEY_BACKGROUND_PLAY,false);
    }

    public static void setBackgroundPlay(boolean backgroundPlay){
        updateSystemSettingBoolean(KEY_BACKGROUND_PLAY,backgroundPlay);
    }


    /************************** bottom methods ****************************/

    /********************* 更新boolean值 ***********************/
    private static void updateSystemSettingBoolean(String key, boolean value) {
        // commit writes synchronously, so the value is on disk when this returns, at the cost of
        // blocking the calling thread.
        SharedPreferences sharedPreferences =
                AppContext.getContext().getSharedPreferences(NAME_SYSTEM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    /********************* 更新int值 ***********************/
    private static void updateSystemSettingInt(String key, int value) {
        SharedPreferences sharedPreferences =
                AppContext.getContext().getSharedPreferences(NAME_SYSTEM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    } 

    /********************* 更新Long值 ***********************/
    private static void updateSystemSettingLong(String key, long value) {
        SharedPreferences sharedPreferences =
                AppContext.getContext().getSharedPreferences(NAME_SYSTEM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }  
    
    /********************* 获取Int值 ***********************/
    private static int getSystemSettingInt(String key, int defValue) {
        SharedPreferences sharedPreferences =
                AppContext.getContext().getSharedPreferences(NAME_SYSTEM, Context.MODE_PRIVATE);
        // If the key was saved with another type, SharedPreferences throws ClassCastException
        // rather than returning the default, so each key must keep a single type.
        return sharedPreferences.getInt(key, defValue);
    }

    /********************* 获取Boolean值 ***********************/
    private static boolean getSystemSettingBoolean(String key, boolean defValue) {
        SharedPreferences sharedPreferences =
                AppContext.getContext().getSharedPreferences(NAME_SYSTEM, Context.MODE_PRIVATE);
        // defValue is returned only when the key is absent; a stored false is returned as false.
        return sharedPreferences.getBoolean(key, defValue);
    }

    /********************* 获取Long值 ***********************/
    private static long getSystemSettingLong(String key, long defValue) {
        SharedPreferences sharedPreferences =
                AppContext.getContext().getSharedPreferences(NAME_SYSTEM, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defValue);
    }

    /********************* 更新String值 ***********************/
    private static void updateSystemSettingString(String key, String value) {
        SharedPreferences sharedPreferences =
                AppContext.getContext().getSharedPreferences(NAME_SYSTEM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /********************* 获取String值 ***********************/
    private static String getSystemSettingString(String key, String defValue) {
        SharedPreferences sharedPreferences =
                AppContext.getContext().getSharedPreferences(NAME_SYSTEM, Context.MODE_PRIVATE);
        // Returns the stored string as is, including an empty one; defValue applies only when the
        // key is absent.
        return sharedPreferences.getString(key, defValue);
    }

}
