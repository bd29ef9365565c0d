/*
 * Checks the cross-promotion view model: which other apps it lists, with which icons, for a given
 * app type, and that invoking an entry opens a store page through an ACTION_VIEW intent. The
 * second test changes the app type by setting ApplicationStatus's private projectConfiguration
 * field through reflection before the model is built.
 */
package com.dradatro.android.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.roadbike.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DradatroCrossPromoViewModelTest {

    @Test
    public void showsTheOtherAppsAndOpensTheStoreLink() {
        // A set-up activity is used so the intent it starts can be read back from its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DradatroCrossPromoViewModel model = new DradatroCrossPromoViewModel(activity, "settings");
        // After initialize, the observable description and icon fields read below must be filled.
        model.initialize(activity);

        assertEquals("Running", model.descriptionPro1.get());
        assertEquals(Integer.valueOf(R.drawable.ic_launcher_dradatro_lite), model.iconPro1.get());
        assertEquals("Pull-Ups", model.descriptionLite4.get());

        // Invoking pro2 must start an ACTION_VIEW intent whose data is the market details URI for
        // the package shown in the assertion.
        model.pro2.Invoke(null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.dradatro.android.roadbike.pro", opened.getDataString());
    }

    @Test
    public void theRunningAppOffersThePedometerInsteadOfItself() throws Exception {
        // Reflection replaces the configuration on the ApplicationStatus singleton so getAppType
        // reports Running; this happens before the model is built so that initialize sees it.
        Field configuration = ApplicationStatus.class.getDeclaredField("projectConfiguration");
        configuration.setAccessible(true);
        configuration.set(ApplicationStatus.getInstance(), new DradatroConfiguration() {
            @Override
            public CommonConstants.DradatroAppType getAppType() {
                return CommonConstants.DradatroAppType.Running;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // The application context suffices here because no started activity is checked.
        DradatroCrossPromoViewModel model = new DradatroCrossPromoViewModel(app, "settings");
        model.initialize(app);

        assertEquals("Pedometer", model.descriptionPro1.get());
        assertEquals(Integer.valueOf(R.drawable.ic_launcher_pedometer_lite), model.iconPro1.get());
    }
}
