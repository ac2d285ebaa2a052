package com.sohu.player;

public class SohuMediaPlayerConstants {

    public static class MultiPlayerConfig {
        // 播放器槽位：0 空闲，1 已占用；下标即 playerHandle
        public static int[] player = new int[4];
        public static boolean isLoadSo = false;
        public static boolean isLoadP2PSo = false;
    }
}
