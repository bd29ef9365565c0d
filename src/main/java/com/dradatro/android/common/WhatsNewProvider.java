package com.dradatro.android.common;

import com.dradatro.android.common.viewmodel.WhatsNewViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the what's-new screen, in the order they are shown. No pages means there is no
 * news to show.
 */
public class WhatsNewProvider {

    private final List<WhatsNewViewModel> whatsNewModels;

    public WhatsNewProvider(List<WhatsNewViewModel> whatsNewModels) {
        this.whatsNewModels = whatsNewModels;
    }

    public List<WhatsNewViewModel> getWhatsNewModels() {
        return whatsNewModels;
    }
}
