/*
 * Redeems promo codes through Webservice against the server held by the StandInBackend rule, then
 * checks what the product manager does with the answer. A known code is first registered on that
 * server and then redeemed through createRedeemPromoCodeHelper. The response data goes to
 * applyPromotion, and the granted feature and branded element are read back through the
 * PromotionHelper and BrandingRessources singletons. An unknown code must fail with status 404.
 */
package com.dradatro.android.common.util.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.dradatro.server.comm.resources.data.promotion.AppBranding;
import at.dradatro.server.comm.resources.data.promotion.AppFeatureSettings;
import at.dradatro.server.comm.resources.data.promotion.BrandableElement;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.BrandingRessources;
import com.dradatro.android.common.util.net.WebserviceDataWrapper;
import com.dradatro.android.webservice.StandInBackend;
import com.dradatro.android.webservice.Webservice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Promo codes redeemed at the stand-in server, applied through the product manager.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionHelperTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own StandInBackend and
     * its own registered codes.
     */
    @Rule
    public StandInBackend backend = new StandInBackend();

    @Test
    public void aRedeemedCodeGrantsItsFeaturesAndBranding() {
        // The grant turns live tracking on, carries the customization token "spring" and brands
        // one element, keyed drawer_header, with a text.
        RedeemPromoCodeResponse grant = new RedeemPromoCodeResponse();
        grant.setFeatures(new AppFeatureSettings());
        grant.getFeatures().setLivetracking(true);
        grant.setCustomizationToken("spring");
        BrandableElement element = new BrandableElement();
        element.setKey("drawer_header");
        element.setText("Spring team");
        grant.setBranding(new AppBranding());
        grant.getBranding().setBrandableElements(Collections.singletonList(element));
        // Only codes added here are known to the server, and the second test relies on GUESS never
        // being added.
        backend.server.addPromoCode("SPRING", grant);

        StandInBackend.Answer answer = new StandInBackend.Answer();
        Webservice.redeemPromoCode(WebserviceDataWrapper.createRedeemPromoCodeHelper("SPRING", RuntimeEnvironment.getApplication()), answer);
        // The answer's data is cast to RedeemPromoCodeResponse before applyPromotion receives it.
        ApplicationStatus.getInstance().getProductManager().applyPromotion((RedeemPromoCodeResponse) answer.await().data);

        assertTrue(PromotionHelper.getInstance(RuntimeEnvironment.getApplication()).isFeatureEnabled("livetracking"));
        // The text given to the element is read back through getThumbnailUrl of the element under
        // the same key.
        assertEquals("Spring team", BrandingRessources.getInstance(RuntimeEnvironment.getApplication())
                .getBrandableElement("drawer_header").getThumbnailUrl());
    }

    @Test
    public void anUnknownCodeIsRefused() {
        StandInBackend.Answer answer = new StandInBackend.Answer();
        Webservice.redeemPromoCode(WebserviceDataWrapper.createRedeemPromoCodeHelper("GUESS", RuntimeEnvironment.getApplication()), answer);

        assertFalse(answer.await().success);
        // The HTTP status is kept on the answer apart from its success flag.
        assertEquals(404, answer.status);
    }
}
