/*
 * Starts UniHostKeepAliveService and checks three things. Its foreground notification is ongoing
 * on a low-importance channel, onTimeout makes it stop itself, and the short-service type it runs
 * with matches the one declared in src/main/AndroidManifest.xml.
 */
package com.zalvedor.gameforum

import android.app.Notification
import android.app.NotificationManager
import android.content.pm.ServiceInfo
import com.zalvedor.gameforum.uniapp.UniHostKeepAliveService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.w3c.dom.Element
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory

@RunWith(RobolectricTestRunner::class)
class UniHostKeepAliveServiceTest {
    @Test
    fun startShowsLowImportanceOngoingNotificationAndTimeoutStops() {
        // startCommand(0, 1) delivers one start with no flags and start id 1.
        val service = Robolectric.buildService(UniHostKeepAliveService::class.java).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // The channel is looked up by the notification's own id, so the check covers the channel
        // actually used.
        val channel = service.getSystemService(NotificationManager::class.java).getNotificationChannel(notification.channelId)
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
        service.onTimeout(1)
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Android 14 refuses a foreground type that the manifest does not declare. Robolectric's
        // package manager reads no foregroundServiceType, so the declaration is read from the manifest.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE, service.foregroundServiceType)
        // The path is relative to the working directory, so the test expects to run from the
        // module directory. Exactly one service entry must match, or single throws.
        val declared = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(File("src/main/AndroidManifest.xml"))
            .getElementsByTagName("service").let { list -> (0 until list.length).map { list.item(it) as Element } }
            .single { it.getAttribute("android:name") == ".uniapp.UniHostKeepAliveService" }
        assertEquals("shortService", declared.getAttribute("android:foregroundServiceType"))
    }
}
