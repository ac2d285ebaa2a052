/*
 * Stand-in for the host program's definition code table. The host numbering is not known here:
 * host codes 1..6 stand for the SDK's definition flags 1, 2, 4, 8, 16, 32 (fluency .. 4K);
 * the HEVC flags 33..38 map back to 1..6; anything else is 2 (high).
 */
package com.belravex.player.helper;

public class PlayDataDefine {
    public static int moretvToSohuDef(int definition) {
        if (definition >= 1 && definition <= 6) {
            return 1 << (definition - 1);
        }
        return 2;
    }

    public static int sohuToMoretvDef(int definition) {
        if (definition >= 33 && definition <= 38) {
            return definition - 32;
        }
        for (int i = 1; i <= 6; i++) {
            if ((1 << (i - 1)) == definition) {
                return i;
            }
        }
        return 2;
    }
}
