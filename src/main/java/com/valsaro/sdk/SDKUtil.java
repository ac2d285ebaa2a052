/*
 * Static entry points that set up the player SDK once when the application starts and tear it down
 * when it exits. Each of the four startup overloads first runs commonInit, which sets the logger
 * switch, makes the device GID, inits the player and ad SDK, starts a background config fetch and
 * may start an IP lookup. Each then initializes the native media player and its DRM, and clears
 * the shared supportSofaPlayer flag if either step fails. The overloads differ in which global
 * initializer they call and in whether the native library is found by default or loaded from an
 * absolute path the caller supplies. The other methods toggle logging, read the GID and release
 * the current play flow.
 */
package com.valsaro.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.sohu.ott.ad.AdUtil;
import com.sohu.player.DLog;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.sofa.sofaplayer_java.SofaLibLoader;
import com.sohu.sofa.sofaplayer_java.SofaMediaPlayer;
import com.valsaro.base.api.RequestParam;
import com.valsaro.base.api.SohuPlayerClient;
import com.valsaro.base.api.exception.SohuParseException;
import com.valsaro.base.api.exception.SohuPlayerException;
import com.valsaro.base.api.exception.SohuSecurityException;
import com.valsaro.base.config.DeviceConstants;
import com.valsaro.base.flows.VideoPlayFlow;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.utils.AppContext;
import com.valsaro.partner.DeviceConstant;
import com.valsaro.partner.PlayerConfig;
import com.valsaro.partner.SetDeviceInfoResult;
import com.valsaro.partner.SettingConstants;
import com.valsaro.player.utils.Util;

import java.io.IOException;

public class SDKUtil {
	/**
	 * Starts true and is cleared by any failed startup; nothing in this class sets it back to
	 * true, so one failure stays recorded for the life of the process.
	 */
	public static boolean supportSofaPlayer = true;

    /**
     * 开关日志
     * 
     * @param isOpen
     *            日志开关
     */
    public static void logOnOff(boolean isOpen) {
        // Applies the same switch to both loggers; when the switch is turned on, checkIpInfo also
        // starts the background IP lookup.
        SdkLogger.changeSwitch(isOpen);
        DLog.setDLog(isOpen);
        checkIpInfo(isOpen);
    }
	/**
     * 初始化，必须再所有操作前调用。
     * 
     * 只能在Application onCreat调用一次。否则出现资源错误
     * 
     * @param showLog
     *            是否显示SDK日志。
     * @param context
     */
    public static void onApplicationCreateFromApkLoad(boolean showLog, Context context) {
        commonInit(showLog, context);
        // parseInt throws NumberFormatException if the platform string is not a decimal integer,
        // which would abort startup after commonInit has already run.
        int platform = Integer.parseInt(SettingConstants.getInstance().getPlatform());
        String gid =  DeviceConstant.getGid(context);
        // The || short-circuits, so drmInitialize is tried only after the global init returns
        // true; a false from either call takes the failure branch.
        if(!SofaMediaPlayer.globalInitializeFromApkLoad() || !SofaMediaPlayer.drmInitialize(gid, platform)) {
            SdkLogger.e("failed to initialize SofaMediaPlayer!!!");
            supportSofaPlayer = false;
        } else {
            SofaMediaPlayer.setLogLevel(SofaMediaPlayer.SOFA_LOG_VERBOSE);
            // Both values come from the same switch, so toggleLog always receives either 1,1 or
            // 0,0.
            int logType = SdkLogger.getLogSwitch() ? 1 : 0;
            int enable = SdkLogger.getLogSwitch() ? 1 : 0;
            SofaMediaPlayer.toggleLog(logType, enable);
            SdkLogger.i("sofa version:" + SofaMediaPlayer.getVersion());
        }
        SdkLogger.i("sdk_version: " + DeviceConstants.getAppVersion(context));
    }
    
    
    /**
    *
    * @param showLog 是否打开打印log
    * @param context applicationContext
    * @param sofaLibPath sofa lib abolute path
    */
   public static void onApplicationCreateFromApkLoad(boolean showLog, final Context context, final String sofaLibPath) {
       // Follows the same steps as the two-argument overload; only the library loader passed to
       // the global initializer differs.
       commonInit(showLog, context);
       int platform = Integer.parseInt(SettingConstants.getInstance().getPlatform());
       String gid =  DeviceConstant.getGid(context);
       if(!SofaMediaPlayer.globalInitializeFromApkLoad(new SofaLibLoader() {
		
		@Override
		public void loadLibrary(String name) throws UnsatisfiedLinkError,
				SecurityException {
			 // The loader ignores the requested name and always loads the file at sofaLibPath, so
			 // every library the player asks for resolves to that one file.
			 System.load(sofaLibPath);
		}
	}) || !SofaMediaPlayer.drmInitialize(gid, platform)) {
           SdkLogger.e("failed to initialize SofaMediaPlayer!!!");
           supportSofaPlayer = false;
       } else {
           SofaMediaPlayer.setLogLevel(SofaMediaPlayer.SOFA_LOG_VERBOSE);
           int logType = SdkLogger.getLogSwitch() ? 1 : 0;
           int enable = SdkLogger.getLogSwitch() ? 1 : 0;
           SofaMediaPlayer.toggleLog(logType, enable);
           SdkLogger.i("sofa version:" + SofaMediaPlayer.getVersion());
       }
       SdkLogger.i("sdk_version: " + DeviceConstants.getAppVersion(context));
   }
   /**
   *
   * @param showLog 是否打开打印log
   * @param context applicationContext
   */
  public static void onApplicationCreate(boolean showLog, Context context) {
      // Uses the context-based globalInitialize instead of the apk-load variant; the DRM and
      // logging steps that follow are the same.
      commonInit(showLog, context);
      int platform = Integer.parseInt(SettingConstants.getInstance().getPlatform());
      String gid =  DeviceConstant.getGid(context);
      if(!SofaMediaPlayer.globalInitialize(context) || !SofaMediaPlayer.drmInitialize(gid, platform)) {
          SdkLogger.e("failed to initialize SofaMediaPlayer!!!");
          supportSofaPlayer = false;
      } else {
          SofaMediaPlayer.setLogLevel(SofaMediaPlayer.SOFA_LOG_VERBOSE);
          int logType = SdkLogger.getLogSwitch() ? 1 : 0;
          int enable = SdkLogger.getLogSwitch() ? 1 : 0;
          SofaMediaPlayer.toggleLog(logType, enable);
          SdkLogger.i("sofa version:" + SofaMediaPlayer.getVersion());
      }
      SdkLogger.i("sdk_version: " + DeviceConstants.getAppVersion(context));
  }
  
  
  /**
   *
   * @param showLog 是否打开打印log
   * @param context applicationContext
   * @param sofaLibPath sofa lib absolute path
   */
  public static void onApplicationCreate(boolean showLog, final Context context, final String sofaLibPath) {
      // An empty path logs and returns before commonInit, so nothing is initialized and
      // supportSofaPlayer keeps its current value; a null path throws NullPointerException here
      // instead.
      if(sofaLibPath.isEmpty()){
			 SdkLogger.e("sofa lib path is null");
	         return;
      }
      commonInit(showLog, context);
      int platform = Integer.parseInt(SettingConstants.getInstance().getPlatform());
      String gid =  DeviceConstant.getGid(context);
      if(!SofaMediaPlayer.globalInitialize(context, new SofaLibLoader() {
		
		@Override
		public void loadLibrary(String name) throws UnsatisfiedLinkError,
				SecurityException {
			 // Same single-file loader as the apk-load overload: the name argument is unused.
			 System.load(sofaLibPath);
		}
	}) || !SofaMediaPlayer.drmInitialize(gid, platform)) {
          SdkLogger.e("failed to initialize SofaMediaPlayer!!!");
          supportSofaPlayer = false;
      } else {
          SofaMediaPlayer.setLogLevel(SofaMediaPlayer.SOFA_LOG_VERBOSE);
          int logType = SdkLogger.getLogSwitch() ? 1 : 0;
          int enable = SdkLogger.getLogSwitch() ? 1 : 0;
          SofaMediaPlayer.toggleLog(logType, enable);
          SdkLogger.i("sofa version:" + SofaMediaPlayer.getVersion());
      }
      SdkLogger.i("sdk_version: " + DeviceConstants.getAppVersion(context));
  }

    /**
     * SDK 初始化公共代码
     */
    private static void commonInit(boolean showLog, Context context) {
    	// The logger switch is set first so that the later init steps log according to showLog.
    	Log.d("SDKUtil","showlog:"+showLog);
        SdkLogger.changeSwitch(showLog);
        DeviceConstant.getInstance().generateGID(context);
        ValsaRoPlayer.init(context);
        //广告SDK初始化
        AdUtil.initAdSdk(context);
        initPlayerParams(context);
        checkIpInfo(showLog);
    }

    /**
     * 获取播放参数，是否成功也没关系
     */
    private static void initPlayerParams(final Context context) {
        // Runs on a new thread so the network requests do not block the caller; the result arrives
        // later, so Util.play_type can still hold its old value right after startup returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParam<PlayerConfig> requestParam = SohuPlayerClient.getPlayerConfigRequset();
                PlayerConfig configResponse = null;
                try {
                    // Each of the four request failures is only logged and leaves configResponse
                    // null, which skips storing the play type below.
                    configResponse = AppContext.getInstance().getPlayerClient().request(requestParam);
                } catch (SohuParseException e) {
                    SdkLogger.e(e.getMessage(),e);
                } catch (SohuSecurityException e) {
                    SdkLogger.e(e.getMessage(),e);
                } catch (SohuPlayerException e) {
                    SdkLogger.e(e.getMessage(),e);
                } catch (IOException e) {
                    SdkLogger.e(e.getMessage(),e);
                }
                SdkLogger.d("getPlayParams(): response = " + configResponse);
                if (configResponse != null && configResponse.status == 0) { // 获取成功
                    final String buildId = Build.ID == null ? "" : Build.ID;
                    final String model = Build.MODEL == null ? "" : Build.MODEL;
                    // 长虹 KOT49H / LMY47V 保持原播放器，KTU84M 切换为系统播放器
                    if (!(model.contains("ChangHong Android TV")
                            && (buildId.contains("KOT49H")
                            || buildId.contains("LMY47V")))
                            && buildId.contains("KTU84M")) {
                        SdkLogger.w("Change System Player! TEMP!");
                        configResponse.data = 1;
                    }
                    // Persists the value to preferences under "play_type" and also updates the
                    // static Util.play_type.
                    Util.setPlayParams(context, configResponse.data);
                }

                // 尝试设置设备信息
                RequestParam<SetDeviceInfoResult> setDeviceParam = SohuPlayerClient.setDeviceInfoRequset();
                SetDeviceInfoResult response;
                try {
                    response = AppContext.getInstance().getPlayerClient().request(setDeviceParam);
                    if (response != null) {
                        SdkLogger.i("Set device info: " + response.status + "," + response.message);
                    }
                } catch (SohuParseException e) {
                    SdkLogger.e(e.getMessage(),e);
                } catch (SohuSecurityException e) {
                    SdkLogger.e(e.getMessage(),e);
                } catch (SohuPlayerException e) {
                    SdkLogger.e(e.getMessage(),e);
                } catch (IOException e) {
                    SdkLogger.e(e.getMessage(),e);
                }
            }
        }).start();
    }

    /**
     * 退出时调用。用于回收DRM资源。
     */
    public static void onApplicationDestroy() {
        SdkLogger.i("PlayerSDKApplicaion onTerminate!");
        // Only the DRM environment of SohuMediaPlayer is released, and only when that player
        // reports support; nothing here shuts down SofaMediaPlayer.
        if(SohuMediaPlayer.isSupportSohuPlayer()) {
            SohuMediaPlayer.destroyDRMEnvironment();
        }
    }

    /**
     * 运行时获取GID
     * 
     * @return String gid
     */
    public static String getGID() {
        return DeviceConstant.getInstance().getGID();
    }

    /**
     * 暂停当前视频播放流程。 1、用于上层切入后台。SDK会将当前播放流程暂停。进入后台。
     * 2、针对播放列表， 切入后台后，当前视频播放会结束。如果要下一个视频可以调用此方法,手动播放下一个视频
     */
    public static void releaseVideoPlayFlow() {
        VideoPlayFlow.getInstance().release();
    }
    
    /**
     * Check & Log IP信息，仅在打开日志时请求
     */
    public static void checkIpInfo(boolean showLog) {
    	// Returns without starting a thread when logging is off, so the lookup runs only on
    	// logOnOff(true) or on startup with showLog true.
    	if(!showLog) {
    		return;
    	}
    	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response = AppContext.getInstance().getPlayerClient().request("http://data.vod.example/ipinfo");
					SdkLogger.d("IP-Info--" + response);
				} catch (Exception e) {
					SdkLogger.e("Get ipinfo fail!", e);
				}
			}
		}).start();
	}
}
