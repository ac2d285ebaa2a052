package com.valsaro.player.plugin;

import android.util.Log;

import java.io.Serializable;

/**
 * Result of a version check. The fixed serialVersionUID keeps serialized instances readable as
 * long as the fields stay compatible.
 */
public class Version implements Serializable {

    private static final long serialVersionUID = 1903501331378329477L;
    private String latestver;
    private String updateurl;
    /**
     * Boxed, so it can be null. Unboxing a null to compare it with the constants below throws.
     */
    private Integer upgrade;
    private String updatetip;

    /**
     * Values expected in upgrade, which nothing in this class enforces.
     */
    public static final int NO_UPDATE = 0;
    public static final int UPDATE_OPTIONAL = 1;
    public static final int UPDATE_FORCE = 2;

    /**
     * return the latest version of apk
     * 
     * @return the latest version
     */
    public String getLatestver() {

        return latestver;
    }

    /**
     * set the latest version
     * 
     * @param latestver the latest version
     */
    public void setLatestver(String latestver) {

        this.latestver = latestver;
    }

    /**
     * get the update download url
     * 
     * @return the update download url
     */
    public String getUpdateurl() {

        // The download helper treats a null or empty value as no download available.
        return updateurl;
    }

    /**
     * set the update url
     * 
     * @param updateurl the update download url
     */
    public void setUpdateurl(String updateurl) {

        Log.i("nnnn", "setUpdateurl:" + updateurl);
        this.updateurl = updateurl;
    }

    /**
     * Get whether the update is forced
     * 
     * @return the type of the update is forced
     */
    public Integer getUpgrade() {

        return upgrade;
    }

    /**
     * set the upgrade value
     * 
     * @param upgrade the upgrade; if upgrade value is UPDATE_OPTIONAL(1),the update is optional,
     *            else if upgrade value is UPDATE_FORCE(2),the update is enforceable, else upgrade
     *            value is NO_UPDATE
     */
    public void setUpgrade(Integer upgrade) {

        this.upgrade = upgrade;
    }

    public String getUpdatetip() {

        return updatetip;
    }

    public void setUpdatetip(String updatetip) {

        this.updatetip = updatetip;
    }

}
