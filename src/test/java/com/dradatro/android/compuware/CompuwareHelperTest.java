/*
 * Checks that CompuwareHelper adds a header to an HTTP request only between beforeInvocation and
 * afterInvocation of a named action.
 */
package com.dradatro.android.compuware;

import static org.junit.Assert.assertEquals;

import org.apache.http.message.BasicHttpRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompuwareHelperTest {
    @Test
    public void requestsAreTaggedOnlyWhileAnActionIsOpen() {
        CompuwareHelper helper = new CompuwareHelper();
        BasicHttpRequest inside = new BasicHttpRequest("GET", "/me");
        BasicHttpRequest after = new BasicHttpRequest("GET", "/me");
        helper.beforeInvocation("Login");
        helper.requestInterception(inside, null);
        helper.afterInvocation("Login");
        helper.requestInterception(after, null);
        // Exactly one header goes onto the request made inside the action, and after
        // afterInvocation the request gets none.
        assertEquals(1, inside.getAllHeaders().length);
        assertEquals(0, after.getAllHeaders().length);
    }
}
