/*
 * Stand-in for the host program's auth helper; the plug-in registers it as a class only.
 */
package com.belravex.prepare.auth;

public class MoretvHelper {
}
