/*
 * Stand-in for the host program's sohu advert parameters bean.
 */
package com.belravex.player.info;

public class SohuAdInfo {
    private int adAl;
    private int adDu;
    private int adVc;

    public int getAdAl() {
        return adAl;
    }

    public void setAdAl(int adAl) {
        this.adAl = adAl;
    }

    public int getAdDu() {
        return adDu;
    }

    public void setAdDu(int adDu) {
        this.adDu = adDu;
    }

    public int getAdVc() {
        return adVc;
    }

    public void setAdVc(int adVc) {
        this.adVc = adVc;
    }
}
