/*
 * Runs under Robolectric and checks Fps30WhiteUtils.isDeviceMatched with four model strings: the
 * two device models must match, while a model that is not listed and a blank string must not.
 */
package com.media.atkit.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Fps30WhiteUtilsTest {
    @Test
    fun matchesExactlyAfterBrandPrefixThenFuzzily() {
        assertTrue(Fps30WhiteUtils.isDeviceMatched("vivo V1818A"))
        assertTrue(Fps30WhiteUtils.isDeviceMatched("m2004j19c pro"))
        assertFalse(Fps30WhiteUtils.isDeviceMatched("Pixel 8"))
        assertFalse(Fps30WhiteUtils.isDeviceMatched("  "))
    }
}
