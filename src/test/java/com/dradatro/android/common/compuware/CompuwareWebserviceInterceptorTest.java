/*
 * Checks that the webservice interceptor from the project configuration maps full request URLs,
 * base URL plus a service path with ids filled in, to the event names the client reports.
 */
package com.dradatro.android.common.compuware;

import static org.junit.Assert.assertEquals;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.webservice.Webservice;
import com.dradatro.android.webservice.constants.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompuwareWebserviceInterceptorTest {

    @Test
    public void theConfigurationsInterceptorNamesTheClientsRequests() {
        CompuwareWebserviceInterceptor interceptor = (CompuwareWebserviceInterceptor) ApplicationStatus.getInstance()
                .getProjectConfiguration().getWebserviceInterceptor();

        // The ids fill in the service path, so the lookup must recognise a path that contains
        // concrete values.
        assertEquals("WebRequestUserUpdateInfo", interceptor.findEventName(Webservice.getBaseUrl() + Service.USER_UPDATE_INFO.getUrl(7)));
        assertEquals("WebRequestSessionDetails", interceptor.findEventName(Webservice.getBaseUrl() + Service.SESSION_DETAILS.getUrl(7, 12)));
    }
}
