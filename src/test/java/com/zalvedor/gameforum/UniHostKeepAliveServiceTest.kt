package com.zalvedor.gameforum

import android.app.Notification
import android.app.NotificationManager
import com.zalvedor.gameforum.uniapp.UniHostKeepAliveService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UniHostKeepAliveServiceTest {
    @Test
    fun startShowsLowImportanceOngoingNotificationAndTimeoutStops() {
        val service = Robolectric.buildService(UniHostKeepAliveService::class.java).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val channel = service.getSystemService(NotificationManager::class.java).getNotificationChannel(notification.channelId)
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
        service.onTimeout(1)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
