package com.dradatro.android.common.data;

import com.dradatro.android.common.R;

/**
 * The sport types of sessions, by the id the server and the session rows use.
 */
public final class SportType {

    private SportType() {
    }

    /**
     * The name of the sport type: 1 running, 3 cycling, 19 walking; other ids, e.g. -1 for none,
     * give "unknown".
     */
    public static int getSportNameResId(int sportType) {
        switch (sportType) {
            case 1:
                return R.string.sporttype_running;
            case 3:
                return R.string.sporttype_cycling;
            case 19:
                return R.string.sporttype_walking;
            default:
                return R.string.sporttype_unknown;
        }
    }
}
