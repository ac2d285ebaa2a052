/*
 * Mutable holder for one entry passed to SofaDataSource.setAllResolutionResources.
 */
package com.sohu.sofa.sofaplayer_java;

public class SofaDataSourceSubItem {

    public int type = 0;
    public int bitrate;
    public boolean canSwitch = false;
}
