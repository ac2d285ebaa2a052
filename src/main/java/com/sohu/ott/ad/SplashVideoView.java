/*
 * VideoView that turns down focus requests and takes the size its parent offers instead of fitting
 * the video.
 */
package com.sohu.ott.ad;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.VideoView;

import com.valsaro.base.log.SdkLogger;

public class SplashVideoView extends VideoView {

    
    public SplashVideoView(Context context) {
        super(context);
    }

    
    public SplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SplashVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean requestFocus(int focusDirection, Rect previouslyFocusedRect) {
        SdkLogger.d("requestFocus");
        return false;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        SdkLogger.d("onFocusChanged");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first and its video-fitted size is then replaced. getDefaultSize
        // returns the parent's size for EXACTLY and AT_MOST specs and uses the display size only
        // for UNSPECIFIED. Example: AT_MOST 1280 on a 1920-wide display gives 1280.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int width = getDefaultSize(screenWidth, widthMeasureSpec);
        int height = getDefaultSize(screenHeight, heightMeasureSpec);
        SdkLogger.d("onMeasure width ? " + width + " height ? " + height);
        setMeasuredDimension(width, height);
    }

}
