/*
 * Pages through the what's-new models, one fragment per model, with the list taken once from the
 * project configuration's provider when the adapter is built.
 */
package com.dradatro.android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.fragments.WhatsNewFragment;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

import java.util.List;

public class WhatsNewPagerAdapter extends FragmentPagerAdapter {
    private List<WhatsNewViewModel> models = ApplicationStatus.getInstance().getProjectConfiguration().getWhatsNewProvider().getWhatsNewModels();

    public WhatsNewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; position must lie within the models list.
        return WhatsNewFragment.newInstance(this.models.get(position));
    }

    @Override
    public int getCount() {
        return this.models.size();
    }

    /**
     * Returns true as soon as one model has a button, and false for an empty list.
     */
    public final boolean hasAnyButton() {
        for (WhatsNewViewModel model : this.models) {
            if (model.hasButton()) {
                return true;
            }
        }
        return false;
    }
}
