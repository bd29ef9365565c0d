/*
 * Tests AutoCompleteAdapter's filter. A title is kept when it starts with the typed text, whatever
 * the case, and each filter run starts again from the full element list.
 */
package com.dradatro.android.common.adapter;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.dradatro.android.common.adapter.AutoCompleteAdapter.AutoCompleteElement;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AutoCompleteAdapterTest {
    private static AutoCompleteElement city(String name) {
        return new AutoCompleteElement(name, 0, name, null);
    }

    /**
     * Filter results are published through the main looper, so it is idled before the adapter is
     * read.
     */
    private static void type(AutoCompleteAdapter adapter, String text) {
        adapter.getFilter().filter(text);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepsTitlesStartingWithTheTypedTextIgnoringCase() {
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(RuntimeEnvironment.getApplication());
        adapter.setElements(Arrays.asList(city("Berlin"), city("Bern"), city("Bonn")));
        type(adapter, "ber");
        // "ber" keeps Berlin and Bern and drops Bonn; the kept items stay in input order, so Bern
        // is at index 1.
        assertEquals(2, adapter.getCount());
        assertEquals("Bern", adapter.getItem(1));
    }

    @Test
    public void deletingATypedLetterBringsMatchesBack() {
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(RuntimeEnvironment.getApplication());
        adapter.setElements(Arrays.asList(city("Berlin"), city("Bern"), city("Bonn")));
        type(adapter, "bon");
        // After "bon" only Bonn remains; "b" must bring back all three, which fails if filtering
        // narrowed the previous result.
        type(adapter, "b");
        assertEquals(3, adapter.getCount());
    }
}
