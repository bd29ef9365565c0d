/*
 * Pager adapter that puts pages in with plain fragment add and remove in one shared
 * FragmentTransaction, keeping no saved fragment state between visits. instantiateItem and
 * destroyItem open the transaction lazily and queue operations into it. finishUpdate commits it
 * and runs pending transactions immediately, so fragment views exist before isViewFromObject
 * compares them. setPrimaryItem gives menu visibility only to the current page.
 */
package com.dradatro.android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class StateLessFragmentPagerAdapter extends PagerAdapter
{

    private Fragment currentPrimaryItem;
    /**
     * Non-null only from the first instantiate or destroy of an update until finishUpdate, so
     * every change in one update goes into one commit.
     */
    private FragmentTransaction currentTransaction;
    private final FragmentManager fragmentManager;

    public StateLessFragmentPagerAdapter(FragmentManager fragmentmanager)
    {
        currentTransaction = null;
        currentPrimaryItem = null;
        fragmentManager = fragmentmanager;
    }

    public abstract Fragment getItem(int i);

    @Override
    public void startUpdate(ViewGroup viewgroup)
    {
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i)
    {
        if (currentTransaction == null)
        {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(i);
        // Pages start with hidden menus, and only setPrimaryItem turns one on.
        fragment.setMenuVisibility(false);
        // Each call adds a fresh fragment from getItem into the pager's container by id, with no
        // tag lookup, so a returning page is always rebuilt.
        currentTransaction.add(viewgroup.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        Fragment fragment = (Fragment)obj;
        if (currentTransaction == null)
        {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Uses remove rather than detach, so the fragment is discarded instead of being kept for
        // reuse.
        currentTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup viewgroup, int i, Object obj)
    {
        obj = (Fragment)obj;
        // Compared by identity; if the same page stays primary, nothing changes.
        if (obj != currentPrimaryItem)
        {
            if (currentPrimaryItem != null)
            {
                currentPrimaryItem.setMenuVisibility(false);
            }
            if (obj != null)
            {
                ((Fragment) (obj)).setMenuVisibility(true);
            }
            currentPrimaryItem = ((Fragment) (obj));
        }
    }

    @Override
    public void finishUpdate(ViewGroup viewgroup)
    {
        if (currentTransaction != null)
        {
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, and executePendingTransactions then applies it synchronously.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        return ((Fragment)obj).getView() == view;
    }
}
