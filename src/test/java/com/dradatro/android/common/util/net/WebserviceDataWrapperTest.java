/*
 * Checks that an app-event request from createReportAppEventHelper keeps its JSON blob as an
 * escaped string once Gson serialises the request.
 */
package com.dradatro.android.common.util.net;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class WebserviceDataWrapperTest {

    @Test
    public void anAppEventRequestCarriesItsBlob() {
        Object request = WebserviceDataWrapper.createReportAppEventHelper("share", "{\"route\":7}", 1000L).createRequest(new Object[0]);

        assertTrue(new Gson().toJson(request).contains("\"blob\":\"{\\\"route\\\":7}\""));
    }
}
