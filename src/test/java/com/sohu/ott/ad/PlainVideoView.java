package com.sohu.ott.ad;

import android.widget.VideoView;

import org.robolectric.annotation.Implements;

/** Lets VideoView run its own code on ShadowMediaPlayer instead of Robolectric's ShadowVideoView. */
@Implements(VideoView.class)
public class PlainVideoView extends org.robolectric.shadows.ShadowSurfaceView {
}
