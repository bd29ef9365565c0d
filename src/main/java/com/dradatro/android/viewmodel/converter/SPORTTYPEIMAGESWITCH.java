package com.dradatro.android.viewmodel.converter;

/**
 * Picks the sport type whose icon ("sporttype&lt;n&gt;") stands for a sport type: the kinds of
 * cycling share the cycling icon (3), the kinds of walking the walking icon (19); every other type
 * keeps its own.
 */
public class SPORTTYPEIMAGESWITCH {

    public static int forwardToOtherSportType(int sportType) {
        switch (sportType) {
            case 4:
            case 22:
            case 36:
                return 3;
            case 2:
            case 7:
                return 19;
            default:
                return sportType;
        }
    }
}
