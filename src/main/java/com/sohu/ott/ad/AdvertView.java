/*
 * Relative layout that holds the ad video surface and a countdown label above it, and serves as
 * the container that the ad controller reports to. Loading, ad-start and content-switch events
 * pass on to an optional host callback. playContent also releases the ad player and the
 * controller's resources. Countdown ticks are posted to a handler and drawn by a runnable that
 * only shows falling values. Detaching from the window cancels queued ticks and drops the
 * controller instance.
 */
package com.sohu.ott.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.ott.ads.sdk.iterface.AdCallBack;
import com.sohu.ott.ads.sdk.iterface.IAdsLoadedError;
import com.sohu.ott.ads.sdk.model.AdCommon;
import com.valsaro.base.log.SdkLogger;

public class AdvertView extends RelativeLayout implements TrackingViewContainer, AdCallBack {
    TrackingVideoView trackingView;
    TextView countdownTimeView;
    IAdvertViewCallback advertViewCallback;
    /**
     * Latest tick value. lastCountTime is the value last drawn on the label, where 0 means nothing
     * has been drawn since a reset.
     */
    private int countTime;
    private int lastCountTime;
    /**
     * Prefix fetched from the host callback, parsed as HTML together with the countdown text.
     */
    private String preText;
    /**
     * Host switch. When it is false the label text still updates, but this view never makes the
     * label visible.
     */
    private boolean isShowCountDownTimeView = true;

    /**
     * Bound to the looper of the constructing thread; used only to post and remove the countdown
     * runnable.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public AdvertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvertView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Children never take focus, so neither the surface nor the label takes it from the host.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        trackingView = new TrackingVideoView(context);
        trackingView.setFocusable(false);
        trackingView.setFocusableInTouchMode(false);
        LayoutParams trackingViewlp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        trackingView.setLayoutParams(trackingViewlp);
        LayoutParams infoNoticelp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        infoNoticelp.addRule(CENTER_IN_PARENT);
        // When selectSohuPlayer is true the surface is added invisible, so playContent's hide step
        // leaves it alone.
        if(AdPlayerManager.getInstance().selectSohuPlayer()){
            trackingView.setVisibility(View.INVISIBLE);
        }
        addView(trackingView, infoNoticelp);

        countdownTimeView = new TextView(context);
        addView(countdownTimeView);
        // Default label geometry in pixels: 45 high, 10 from the top and right, 24-pixel text. The
        // label stays hidden until the first tick.
        if (countdownTimeView != null) {
          final RelativeLayout.LayoutParams lp = (LayoutParams) countdownTimeView.getLayoutParams();
          /** initialize params */
          lp.height = 45;
          lp.setMargins(0,10,10,0);
          countdownTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
          countdownTimeView.setPadding(16,0,16,0);
          countdownTimeView.setTextColor(Color.parseColor("#ffffff"));
          countdownTimeView.setGravity(Gravity.CENTER_VERTICAL);
          countdownTimeView.setLayoutParams(lp);
          /** initialize countdownTimeView visibility */
          countdownTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * 重置流程
     */
    public void resetPlay() {
        // Clearing both counts lets the next first tick show. The player and the controller's
        // loader and manager are released as well.
        lastCountTime = countTime = 0;
        countdownTimeView.setVisibility(GONE);
        releaseAdPlayer();
    }

    public boolean isTimeViewInVisible() {
        // True for both INVISIBLE and GONE.
        return countdownTimeView.getVisibility() != View.VISIBLE ? true : false;
    }

    public void hideTextView() {
        if (countdownTimeView.getVisibility() == VISIBLE) {
            countdownTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * 外部设置是否显示广告倒计时view
     * @param isShowText
     */
    public void showCountDownTextView(boolean isShowText) {
        // Applies from the next tick; a label already shown stays visible.
        isShowCountDownTimeView = isShowText;
    }

    /**
     * Full screen: 74 high, 50-pixel margins, 30-pixel text. Windowed: 40 high, 16 top and 10
     * right margins, 24-pixel text. Text and visibility are left unchanged.
     */
    public void updateCountdownTimeViewParams (boolean isShowingFull) {
        if (countdownTimeView != null) {
            if (isShowingFull) {
                RelativeLayout.LayoutParams lp = (LayoutParams) countdownTimeView.getLayoutParams();
                /** initialize params */
                lp.height = 74;
                lp.setMargins(0,50,50,0);
                countdownTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
                countdownTimeView.setPadding(20,0,20,0);
                countdownTimeView.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (LayoutParams) countdownTimeView.getLayoutParams();
                /** initialize params */
                lp.height = 40;
                lp.setMargins(0,16,10,0);
                countdownTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                countdownTimeView.setPadding(16,0,16,0);
                countdownTimeView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onSuccess(AdCommon adCommon) {
        if (advertViewCallback != null) {
            advertViewCallback.onSuccess(adCommon);
        }
    }
    @Override
    public void onAdsLoadedError(IAdsLoadedError error) {
        // Only logs; there is no switch to content from here.
        SdkLogger.d("pause ad onAdsLoadedError");
    }

    @Override
    public TrackingVideoView getTrackingView() {
        return trackingView;
    }

    @Override
    public void playContent() {
        SdkLogger.d("playContent");
        // Queued ticks are removed before the label is cleared, so a late tick cannot write it
        // again. Resetting lastCountTime lets the next session's first tick show. The host is told
        // last.
        mHandler.removeCallbacks(mCountDownRunnable);
        releaseAdPlayer();
        lastCountTime = 0;
        countdownTimeView.setVisibility(GONE);
        countdownTimeView.setText("");
        if (trackingView.getVisibility() == VISIBLE) {
            trackingView.setVisibility(GONE);
        }
        if (advertViewCallback != null) {
            advertViewCallback.playContent();
        }
    }

    private void releaseAdPlayer() {
        // The player is released first, then the controller's loader, manager and monitor
        // callback.
        AdPlayerManager.getInstance().releasePlayer();
        Advert.getInstance().destory();
    }

    @Override
    public void onAdStartPlayAdContent() {
        SdkLogger.d("onAdStartPlayAdContent");
        if (advertViewCallback != null) {
            advertViewCallback.onAdStartPlayAdContent();
        }
    }

    @Override
    public void onAdStartLoading() {
        SdkLogger.d("onAdStartLoading");
        if (advertViewCallback != null) {
            advertViewCallback.onAdStartLoading();
        }
    }

    @Override
    public void onAdCountDown(int time) {
        // While this view is not visible, ticks are dropped and the stored count keeps its old
        // value.
        if (getVisibility() != View.VISIBLE) {
            SdkLogger.d("count time view is invisible,abandon ad countDown");
            return;
        }
        // The host is asked only while the prefix is empty. Once it returns non-empty text, that
        // text is reused for the life of this view.
        if (TextUtils.isEmpty(preText) && advertViewCallback != null) {
            preText = advertViewCallback.getAdvertText();
        }
        countTime = time;
        SdkLogger.d("onAdCountDown:" + time);
        if (isShowCountDownTimeView) {
            countdownTimeView.setVisibility(VISIBLE);
        }
        // The label is changed on the handler's thread, whichever thread delivers the tick.
        mHandler.post(mCountDownRunnable);
    }

    final Runnable mCountDownRunnable = new Runnable() {
        public void run() {
          SdkLogger.d("countTime=" + countTime + ",lastCounttime=" + lastCountTime);
          // Draws only a changed value, and only the first value after a reset or a positive value
          // below the last one shown. Example: last 15, then ticks 15 (skipped), 14 (shown), 20
          // (ignored), 0 (ignored, the label keeps 14).
          if (lastCountTime != countTime) {
              String deviceModel = AdUtil.getDeviceName();
              String text;
              // Single digits are zero-padded: 5 gives "05", 12 stays "12".
              if (countTime < 10) {
                  text = String.format("0%d", countTime);
              } else {
                  text = String.format("%d", countTime);
              }
              if (lastCountTime == 0 || (countTime < lastCountTime && countTime > 0)) {
                  lastCountTime = countTime;
                  // One device model, matched by name, gets a shorter label; any prefix is
                  // prepended the same way.
                  if (!TextUtils.isEmpty(deviceModel) && deviceModel.equals("10MOONS_ELF6")) {
                      if (!TextUtils.isEmpty(preText)) {
                          countdownTimeView.setText(Html.fromHtml(preText + " 倒计时:" + text + "秒"));
                      } else {
                          countdownTimeView.setText("倒计时:" + text + "秒");
                      }
                  } else {
                      if (!TextUtils.isEmpty(preText)) {
                          countdownTimeView.setText(Html.fromHtml(preText + " 广告倒计时:" + text + "秒"));
                      } else {
                          countdownTimeView.setText("广告倒计时:" + text + "秒");
                      }
                  }
                  // Shows the label again, if the host allows it, after it was hidden, for example
                  // by hideTextView.
                  if (!countdownTimeView.isShown() && isShowCountDownTimeView) {
                      countdownTimeView.setVisibility(VISIBLE);
                  }
                  SdkLogger.d("countTime=" + countTime + ",lastCounttime=" + lastCountTime);
              }
          }
        }
    };

    public void setAdvertViewCallback(IAdvertViewCallback callback) {
        advertViewCallback = callback;
    }

    /**
     * Both setters act on whatever instance getInstance returns at call time, so a later release
     * drops what they set.
     */
    public void setSohuAdMonitorCallBack(ISohuAdMonitorCallBack adMonitorCallBack) {
        Advert.getInstance().setSohuAdMonitorCallBack(adMonitorCallBack);
    }

    public void setSohuSDKAdEvent(ISohuSDKAdEvent sohuSDKAdEvent) {
        Advert.getInstance().setSohuSDKAdEvent(sohuSDKAdEvent);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Queued ticks are removed before the controller instance is dropped; the next getInstance
        // builds a new one that needs init.
        mHandler.removeCallbacks(mCountDownRunnable);
        Advert.getInstance().release();
        super.onDetachedFromWindow();
    }

    //定义接口规范， 指定功能
    public interface IAdvertViewCallback {

        /**
         * Prefix for the countdown label, which may contain HTML. Null or empty means no prefix,
         * and the host is asked again on the next tick.
         */
        public String getAdvertText();

        public void onSuccess(AdCommon adCommon);

        public void onAdStartPlayAdContent();

        public void onAdStartLoading();

        public void playContent();
    }
}
