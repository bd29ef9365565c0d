/*
 * Supplies three route-list pages to a view pager, each one a RoutesListFragment, with upper-cased
 * titles from the bookmarked, created and exercised strings. The page count comes from the title
 * array, so pages and titles always have the same length.
 */
package com.dradatro.android.adapter.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.fragments.RoutesListFragment;
import com.dradatro.android.roadbike.pro.R;

public class DrawerRoutesPagerAdapter extends FragmentPagerAdapter {

    private int[] titleResIds = {R.string.routes_bookmarked, R.string.routes_created, R.string.routes_exercised};

    private Context context;

    public DrawerRoutesPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        this.context = context;
    }

    /**
     * Positions map to list types in reverse: page 0 gets type 2, page 1 gets type 1 and page 2
     * gets type 0; any other index gets -1.
     */
    @Override
    public Fragment getItem(int index) {
        if (index == 2) {
            return RoutesListFragment.newInstance(0);
        }
        else if (index == 1) {
            return RoutesListFragment.newInstance(1);
        }
        else if (index == 0) {
            return RoutesListFragment.newInstance(2);
        }
        else {
            return RoutesListFragment.newInstance(-1);
        }
    }

    @Override
    public int getCount() {
        return titleResIds.length;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The title is read from resources on each call and upper-cased; a position outside 0 to 2
     * throws from the array access.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(titleResIds[position]).toUpperCase();
    }
}
