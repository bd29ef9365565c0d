/*
 * Adds a position-keyed cache of created fragments on top of the stateless pager adapter. getItem
 * delegates creation to the subclass's createFragment and records the result, and destroyItem
 * drops the entry after the superclass queues the removal. getItemPosition always returns
 * POSITION_NONE (-2), so the ViewPager rebuilds every page when notifyDataSetChanged is called.
 */
package com.dradatro.android.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class DradatroBasePagerAdapter extends StateLessFragmentPagerAdapter
{

    private Context context;
    /**
     * Filled by getItem and pruned by destroyItem, so it holds only the pages currently
     * instantiated; a repeated getItem for a position replaces the earlier entry.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Fragment> fragmentCache;

    public DradatroBasePagerAdapter(FragmentManager fragmentmanager, Context context1)
    {
        super(fragmentmanager);
        fragmentCache = new HashMap<Integer, Fragment>();
        context = context1;
    }

    public abstract Fragment createFragment(int i);

    @Override
    public final Fragment getItem(int i)
    {
        Fragment fragment = createFragment(i);
        fragmentCache.put(Integer.valueOf(i), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        super.destroyItem(viewgroup, i, obj);
        fragmentCache.remove(Integer.valueOf(i));
    }

    @Override
    public int getItemPosition(Object obj)
    {
        return -2;
    }

    public final Context getContext()
    {
        return context;
    }
}
