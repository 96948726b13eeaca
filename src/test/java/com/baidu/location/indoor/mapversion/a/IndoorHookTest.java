/*
 * Calls each static entry of a under Robolectric. It expects false from the two boolean calls,
 * null from the three calls that take more arguments, and no exception from b and c.
 */
package com.baidu.location.indoor.mapversion.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndoorHookTest {

    @Test
    public void withoutTheNativeLibraryEveryEntryAnswersFromItsGuard() {
        assertFalse(a.a());
        assertFalse(a.a("building"));
        assertNull(a.a("building", 1.5, 0.8, 90.0, "F1"));
        assertNull(a.a(true, null));
        assertNull(a.a(false, null));
        a.b();
        a.c();
    }
}
