/*
 * onTaskRemoved reacts only when the removed task's component is this package's MainActivity, then
 * stops the service and posts the process kill to the main looper so this callback finishes first.
 */
package com.zalvedor.gameforum

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

/**
 * 主界面任务从最近任务列表移除时，停止服务并结束当前进程。
 */
class TaskRemovalService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Not sticky, so the system does not recreate the service after the process has been killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onTaskRemoved(intent: Intent?) {
        super.onTaskRemoved(intent)
        val comp = intent?.component ?: return
        if (comp.packageName != packageName) return
        if (comp.className != MainActivity::class.java.name) return

        Log.i(TAG, "Main task removed; terminate Flutter main process")
        stopSelf()
        Handler(Looper.getMainLooper()).post { killProcess() }
    }

    companion object {
        private const val TAG = "TaskRemovalService"

        fun killProcess() {
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }
}
