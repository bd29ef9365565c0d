/*
 * Supplies the three pages of a workout session to a view pager: graphs, the main session view and
 * the split table. A Stopped or Started state, set through setState, decides which tabs show
 * titles, and setState calls notifyDataSetChanged so the pager reads them again. getItemId gives
 * each page a fixed id from its fragment class name, and getFragmentTag builds from that id the
 * tag under which the fragment can be looked up.
 */
package com.dradatro.android.adapter.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.fragments.SessionGraphsFragment;
import com.dradatro.android.fragments.SessionMainFragment;
import com.dradatro.android.fragments.SplitTableFragment;
import com.dradatro.android.roadbike.pro.R;

public class DrawerSessionPagerAdapter extends FragmentPagerAdapter {

    /**
     * These positions match the branches of getItem, getItemId and getPageTitle.
     */
    public static int graphsPage = 0;
    public static int sessionPage = 1;
    public static int splitTablePage = 2;

    private final String graphsTitle;
    private final String sessionTitle;
    private final String splitTableTitle;

    private State state = State.Stopped;

    public DrawerSessionPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        // Titles are read and upper-cased once, so they keep the language the context had when the
        // adapter was built.
        graphsTitle = context.getString(R.string.graphs).toUpperCase();
        sessionTitle = context.getString(R.string.session).toUpperCase();
        splitTableTitle = context.getString(R.string.split_table).toUpperCase();
    }

    public final void setState(State state) {
        this.state = state;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return SessionGraphsFragment.newInstance();
        } else if (i == 1) {
            return SessionMainFragment.newInstance();
        } else if (i == 2) {
            return SplitTableFragment.newInstance();
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (state == State.Stopped) {
            // while stopped only the session page has a title
            if (position == 1) {
                return sessionTitle;
            }
        } else {
            // Once started, every page shows its title, and a position outside 0 to 2 gets an
            // empty string.
            if (position == 0) {
                return graphsTitle;
            } else if (position == 1) {
                return sessionTitle;
            } else if (position == 2) {
                return splitTableTitle;
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * FragmentPagerAdapter uses this id to name and find the fragment it already added, so hashing
     * the class name ties each page to its fragment; for example, position 2 always maps to the
     * hash of SplitTableFragment's class name.
     */
    @Override
    public long getItemId(int position) {
        if (position == 0) {
            return SessionGraphsFragment.class.getName().hashCode();
        } else if (position == 1) {
            return SessionMainFragment.class.getName().hashCode();
        } else if (position == 2) {
            return SplitTableFragment.class.getName().hashCode();
        } else {
            return position;
        }
    }

    /**
     * Follows the tag format FragmentPagerAdapter gives its fragments, which is a prefix, the
     * pager's view id and the item id; because the view id is written into the string, the tag
     * only matches a pager whose view has that id.
     */
    public final String getFragmentTag(int page) {
        return "android:switcher:2131427702:" + getItemId(page);
    }

    public enum State {
        Stopped,
        Started;
    }
}
