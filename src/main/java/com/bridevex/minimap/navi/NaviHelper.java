/*
 * Maps small integer codes from navigation data to fixed values: a simulation speed, and drawable
 * resource IDs for turn icons in normal, HUD and track styles. Each method is a pure lookup that
 * falls back to a fixed value for codes outside its table.
 */
package com.bridevex.minimap.navi;

import com.bridevex.birdmap.R;

public class NaviHelper {

    /**
     * Codes 1 and 2 give 80 and 120. Code 0 and every other code, including negatives, fall to the
     * default of 60.
     */
    public static int formatSimSpeed(int speed) {
        switch (speed) {
            case 0:
            default:
                return 60;
            case 1:
                return 80;
            case 2:
                return 120;
        }
    }

    /**
     * Codes 2 to 16 pick the matching sou drawable. Any other code, such as 0, 1 or 17, returns
     * sou9, the same icon as code 9.
     */
    public static int formatNaviTurnIcon(int iconType) {
        return iconType == 2 ? R.drawable.sou2 : iconType == 3 ? R.drawable.sou3 : iconType == 4 ? R.drawable.sou4 : iconType == 5 ? R.drawable.sou5 : iconType == 6 ? R.drawable.sou6 : iconType == 7 ? R.drawable.sou7 : iconType == 8 ? R.drawable.sou8 : iconType == 9 ? R.drawable.sou9 : iconType == 10 ? R.drawable.sou10 : iconType == 11 ? R.drawable.sou11 : iconType == 12 ? R.drawable.sou12 : iconType == 13 ? R.drawable.sou13 : iconType == 14 ? R.drawable.sou14 : iconType == 15 ? R.drawable.sou15 : iconType == 16 ? R.drawable.sou16 : R.drawable.sou9;
    }

    /**
     * Uses the same table as formatNaviTurnIcon but with the hud_ drawables, and unmatched codes
     * fall back to hud_sou9.
     */
    public static int formatNaviTurnHudIcon(int iconType) {
        return iconType == 2 ? R.drawable.hud_sou2 : iconType == 3 ? R.drawable.hud_sou3 : iconType == 4 ? R.drawable.hud_sou4 : iconType == 5 ? R.drawable.hud_sou5 : iconType == 6 ? R.drawable.hud_sou6 : iconType == 7 ? R.drawable.hud_sou7 : iconType == 8 ? R.drawable.hud_sou8 : iconType == 9 ? R.drawable.hud_sou9 : iconType == 10 ? R.drawable.hud_sou10 : iconType == 11 ? R.drawable.hud_sou11 : iconType == 12 ? R.drawable.hud_sou12 : iconType == 13 ? R.drawable.hud_sou13 : iconType == 14 ? R.drawable.hud_sou14 : iconType == 15 ? R.drawable.hud_sou15 : iconType == 16 ? R.drawable.hud_sou16 : R.drawable.hud_sou9;
    }

    /**
     * Only codes 2 to 9 map directly, and 502 is the one extra case, returning sou15. Codes 10 to
     * 16 fall back to sou9 here, unlike formatNaviTurnIcon.
     */
    public static int formatTrackNaviTurnIcon(int iconType) {
        return iconType == 2 ? R.drawable.sou2 : iconType == 3 ? R.drawable.sou3 : iconType == 4 ? R.drawable.sou4 : iconType == 5 ? R.drawable.sou5 : iconType == 6 ? R.drawable.sou6 : iconType == 7 ? R.drawable.sou7 : iconType == 8 ? R.drawable.sou8 : iconType == 9 ? R.drawable.sou9 : iconType == 502 ? R.drawable.sou15 : R.drawable.sou9;
    }
}
