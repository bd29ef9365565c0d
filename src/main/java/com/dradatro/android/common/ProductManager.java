package com.dradatro.android.common;

import android.content.Context;

import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.util.BrandingRessources;
import com.dradatro.android.common.util.promotion.PromotionHelper;

import java.util.HashMap;

/**
 * Applies what the server grants the user: a promotion's features (PromotionHelper) and its
 * branding (BrandingRessources), and the product settings.
 */
public class ProductManager {

    private final Context context;
    private ProductSettings productSettings;

    public ProductManager(Context context) {
        this.context = context;
    }

    /**
     * Stores the promotion's valid features with its customization token and applies its
     * branding.
     */
    public void applyPromotion(RedeemPromoCodeResponse promotion) {
        PromotionHelper helper = PromotionHelper.getInstance(context);
        HashMap<String, Long> features = helper.validateAndSetPromoFeatures(promotion);
        helper.addPromoFeatures(features, promotion.getValidTo(), promotion.getCustomizationToken(), promotion.getCampaignId());
        BrandingRessources.getInstance(context).updateBranding(promotion.getBranding());
    }

    /**
     * Keeps the latest product settings; a null leaves the earlier ones.
     */
    public void applyProductSettings(ProductSettings settings) {
        if (settings != null) {
            this.productSettings = settings;
        }
    }
}
