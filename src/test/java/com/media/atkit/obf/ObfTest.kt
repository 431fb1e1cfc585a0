/*
 * Covers two separate parts. The first test registers a UsbEventReceiver for USB attach and
 * permission broadcasts and checks, through a listener that records event names, what reaches
 * UsbDriverService. The second checks the text layout of CrashReportHead and that
 * PrefStoreProvider always gives back the same instance, named "Utils".
 */
package com.media.atkit.obf

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import com.limelight.binding.input.driver.UsbDriverService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ObfTest {
    @Test
    fun usbAttachAndPermissionBroadcastsReachTheDriverService() {
        val events = mutableListOf<String>()
        val service = UsbDriverService()
        // Each callback adds one word to events, so the order of the calls can be compared as a
        // list.
        service.stateListener = object : UsbStateListener {
            override fun onUsbPermissionPromptStarting() { events += "starting" }
            override fun onUsbPermissionPromptCompleted() { events += "completed" }
            override fun onUSBInfo(device: UsbDevice) { events += "device" }
        }
        val context = RuntimeEnvironment.getApplication()
        // The receiver gets both the system attach action and the permission action used here.
        val filter = IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED).apply { addAction("com.limelight.USB_PERMISSION") }
        context.registerReceiver(UsbEventReceiver(service), filter, Context.RECEIVER_EXPORTED)
        // Robolectric's Shadow.newInstanceOf creates a UsbDevice with no real hardware behind it.
        val device = Shadow.newInstanceOf(UsbDevice::class.java)

        context.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
        // Nothing is reported right after the attach broadcast. The device reaches the listener
        // only once the clock moves on by a second, so the attach is handled after a delay.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String>(), events)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("device"), events)

        // The first permission broadcast carries a granted flag and the second carries none. Each
        // of them gives "device" and then "completed", so both are handled the same way.
        context.sendBroadcast(Intent("com.limelight.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device)
            .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
        context.sendBroadcast(Intent("com.limelight.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("device", "completed", "device", "completed"), events)
        // The vendor table is empty, so no device is taken for a vendor controller.
        assertFalse(VendorUsbController.isSupported(device))
    }

    @Test
    fun crashHeadListsHeadersDeviceAndExtrasAndPrefStoreIsShared() {
        val head = CrashReportHead()
        // Headers and extras are plain maps printed as "key: value" lines. The headers come right
        // after the banner line, the device section includes the SDK level, and the extras follow.
        head.headers["Time Of Crash"] = "12:00"
        head.extras["Game"] = "g1"
        val text = head.toString()
        assertTrue(text.startsWith("************* Crash Head ****************\nTime Of Crash: 12:00\n"))
        assertTrue(text.contains("Android SDK        : 35\n"))
        assertTrue(text.contains("Game: g1\n"))
        assertSame(PrefStoreProvider.getInstance(), PrefStoreProvider.getInstance())
        assertEquals("Utils", PrefStoreProvider.getInstance().name)
    }
}
