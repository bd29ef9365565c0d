package com.dradatro.android.common;

import android.support.v4.app.Fragment;

import com.dradatro.android.common.models.RegistrationBenefit;
import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

import java.util.List;

/**
 * What an app shows around its login: the main activity opened after it, the what's-new pages of
 * an upgrade, the "why register" pages offered to a user who tries the app, the registration
 * screens and the registration additions (fragments that are RegistrationAdditionalInfo).
 */
public class AppStartConfiguration {

    private final String mainActivityClassName;
    private final List<WhatsNewViewModel> whatsNewItems;
    private final List<RegistrationBenefit> registrationBenefits;
    private final List<Class<? extends Fragment>> registrationScreens;
    private final List<Class<? extends Fragment>> registrationAdditions;

    public AppStartConfiguration(String mainActivityClassName, List<WhatsNewViewModel> whatsNewItems,
                                 List<RegistrationBenefit> registrationBenefits,
                                 List<Class<? extends Fragment>> registrationScreens,
                                 List<Class<? extends Fragment>> registrationAdditions) {
        this.mainActivityClassName = mainActivityClassName;
        this.whatsNewItems = whatsNewItems;
        this.registrationBenefits = registrationBenefits;
        this.registrationScreens = registrationScreens;
        this.registrationAdditions = registrationAdditions;
    }

    public String getMainActivityClassName() {
        return mainActivityClassName;
    }

    public List<WhatsNewViewModel> getWhatsNewItems() {
        return whatsNewItems;
    }

    public List<RegistrationBenefit> getRegistrationBenefits() {
        return registrationBenefits;
    }

    public List<Class<? extends Fragment>> getRegistrationScreens() {
        return registrationScreens;
    }

    public List<Class<? extends Fragment>> getRegistrationAdditions() {
        return registrationAdditions;
    }

    /**
     * Whether the registration additions are shown after a login now; always, unless an app says
     * otherwise.
     */
    public boolean isRegistrationAdditionsEnabled() {
        return true;
    }
}
