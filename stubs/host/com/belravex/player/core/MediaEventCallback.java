/*
 * Stand-in for the host program's player event callback; the host implements it.
 */
package com.belravex.player.core;

import android.os.Bundle;

public interface MediaEventCallback {
    void onPlayEvent(int event, Bundle data);
}
