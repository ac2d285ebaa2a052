/*
 * Switches an activity between landscape full-screen and portrait normal mode, hiding or showing
 * the status bar together with the orientation request. The full-screen flag is a static field, so
 * it is shared across activities and reflects only the last call. currentLandscape instead reads
 * the actual configuration from the application context.
 */
package com.sohu.sofa.sofaplayer.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.valsaro.base.utils.AppContext;

public class OrientationManager {

    private static boolean sIsFullScreen = false;

    public static boolean currentLandscape() {
        return AppContext.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置横屏全屏
     */
    public static void requestFullScreen(Activity activity) {
        Utils.setStatusBarVisible(activity, false);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        sIsFullScreen = true;
    }

    /**
     * 退出全屏(即 设置竖屏)
     */
    public static void requestNormalScreen(Activity activity) {
        Utils.setStatusBarVisible(activity, true);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sIsFullScreen = false;
    }

    public static boolean isFullScreen() {
        return sIsFullScreen;
    }
}
