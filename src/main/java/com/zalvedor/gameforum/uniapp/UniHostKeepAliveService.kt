/*
 * Keeps the host process in foreground with a low-importance ongoing notification while ads play.
 * Every start command builds the notification, creating its channel first, then promotes the
 * service; stopping comes from callers or the system timeout callbacks.
 */
package com.zalvedor.gameforum.uniapp

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.zalvedor.gameforum.R

class UniHostKeepAliveService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        promoteToForeground()
        Log.i(TAG, "uni host keep alive foreground start | startId=$startId")
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        Log.i(TAG, "uni host keep alive stop")
        super.onDestroy()
    }

    override fun onTimeout(startId: Int) {
        Log.w(TAG, "uni host keep alive foreground timeout | startId=$startId")
        // Called when the short foreground service passes its time limit; the service must stop
        // itself promptly here.
        stopSelf(startId)
    }

    /**
     * Overload that also reports the foreground type; handled the same way.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        Log.w(TAG, "uni host keep alive foreground timeout | startId=$startId | type=$fgsType")
        stopSelf(startId)
    }

    private fun promoteToForeground() {
        val notification = buildNotification()
        // From Android 14 a foreground type must be given, and the short-service type is what
        // triggers onTimeout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE,
            )
            return
        }
        startForeground(NOTIFICATION_ID, notification)
    }

    private fun buildNotification(): Notification {
        // Creating a channel whose id already exists does not duplicate it, so repeating this each
        // start is harmless.
        createChannel()
        return Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("魔核")
            .setContentText("广告播放中")
            .setCategory(Notification.CATEGORY_SERVICE)
            .setOngoing(true)
            .build()
    }

    private fun createChannel() {
        val manager = getSystemService(NotificationManager::class.java)
        val channel = NotificationChannel(
            CHANNEL_ID,
            "广告服务",
            NotificationManager.IMPORTANCE_LOW,
        )
        channel.description = "用于广告播放期间保持宿主回调稳定"
        channel.setShowBadge(false)
        manager.createNotificationChannel(channel)
    }

    companion object {
        private const val TAG = "UniHostKeepAlive"
        private const val CHANNEL_ID = "mohe_uni_ad_keep_alive"
        private const val NOTIFICATION_ID = 12001
    }
}
