/*
 * Checks that Image's adapter carries an unknown field through a decode and a re-encode unchanged.
 */
package com.qualavan.base.models.rtb

import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageTest {
    @Test
    fun wireMessageRoundTripsKeepingUnknownFields() {
        // Field 9 (varint 7) is unknown to Image and must survive decode and encode.
        val bytes = Image.ADAPTER.encode(Image(640, 360, "https://cdn/a.png")) + byteArrayOf(0x48, 0x07)
        val decoded = Image.ADAPTER.decode(bytes)
        // Equality includes the unknown-field bytes, so a decode that dropped them would fail
        // here.
        assertEquals(Image(640, 360, "https://cdn/a.png", ByteString.of(0x48, 0x07)), decoded)
        assertEquals(ByteString.of(*bytes), ByteString.of(*Image.ADAPTER.encode(decoded)))
    }
}
