/*
 * Stand-in for the host program's channel info listener; the plug-in only names the type.
 */
package com.belravex.player;

public interface ChannelInfoListener {
}
