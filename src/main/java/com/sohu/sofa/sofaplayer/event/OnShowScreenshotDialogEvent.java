/*
 * Empty event class; an instance carries no data beyond its type.
 */
package com.sohu.sofa.sofaplayer.event;

public class OnShowScreenshotDialogEvent {
}
