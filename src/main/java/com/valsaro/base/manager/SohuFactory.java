package com.valsaro.base.manager;

public class SohuFactory {
    public static PlayerControl createPlayerControl() {
        return PlayerManager.getInstance();
    }
}
