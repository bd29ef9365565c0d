/*
 * Checks that initialize copies each slot's app info into that slot's description and icon fields
 * and leaves slots without info empty. The anonymous subclass gives only the first pro slot an
 * app, and its click handlers do nothing.
 */
package com.dradatro.android.common.viewmodel;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractCrossPromoViewModelTest {

    @Test
    public void initializeFillsTheSlotsThatHaveAnApp() {
        AbstractCrossPromoViewModel model = new AbstractCrossPromoViewModel() {
            public void onPro1Clicked() {}
            public void onPro2Clicked() {}
            public void onLite1Clicked() {}
            public void onLite2Clicked() {}
            public void onLite3Clicked() {}
            public void onLite4Clicked() {}
            // The string resource must come back as the text "Distance", and the drawable id is
            // stored as the icon.
            public CrossPromoAppInfo getPro1AppInfo() { return new CrossPromoAppInfo(R.string.distance, R.drawable.c); }
            // A null info leaves that slot's fields null, as the descriptionPro2 check shows.
            public CrossPromoAppInfo getPro2AppInfo() { return null; }
            public CrossPromoAppInfo getLite1AppInfo() { return null; }
            public CrossPromoAppInfo getLite2AppInfo() { return null; }
            public CrossPromoAppInfo getLite3AppInfo() { return null; }
            public CrossPromoAppInfo getLite4AppInfo() { return null; }
        };

        model.initialize(RuntimeEnvironment.getApplication());

        assertEquals("Distance", model.descriptionPro1.get());
        assertEquals(Integer.valueOf(R.drawable.c), model.iconPro1.get());
        assertEquals(null, model.descriptionPro2.get());
    }
}
