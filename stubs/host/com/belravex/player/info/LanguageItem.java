/*
 * Stand-in for the host program's audio language item; the plug-in only names the type.
 */
package com.belravex.player.info;

public class LanguageItem {
}
