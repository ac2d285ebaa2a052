/*
 * Stand-in for Chromium's Cronet network engine (org.chromium.net:cronet-api, served only from Google's repository).
 * SofaMediaPlayer.cronetInitialize builds one and shuts it down to check that Cronet is there; this engine holds
 * no network stack, so shutdown() has nothing to free.
 */
package org.chromium.net;

import android.content.Context;

public abstract class CronetEngine {

    public abstract void shutdown();

    public static class Builder {
        public Builder(Context context) {
        }

        public CronetEngine build() {
            return new CronetEngine() {
                @Override
                public void shutdown() {
                }
            };
        }
    }
}
