package com.dradatro.android.common.data;

import android.content.Context;

import com.dradatro.android.common.R;

/**
 * The names of the sport types: the kinds of cycling (3, 4, 22, 36) are cycling, the kinds of
 * walking (2, 7, 19) walking, the rest running.
 */
public class SportType {

    public static String getSportNameText(Context context, int sportType) {
        return context.getString(getSportNameResId(sportType));
    }

    /**
     * The string id of the sport type's name.
     */
    public static int getSportNameResId(int sportType) {
        switch (sportType) {
            case 3:
            case 4:
            case 22:
            case 36:
                return R.string.sporttype_cycling;
            case 2:
            case 7:
            case 19:
                return R.string.sporttype_walking;
            default:
                return R.string.sporttype_running;
        }
    }
}
