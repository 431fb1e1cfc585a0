/*
 * Runs in-game screen recording as a singleton whose mutable fields hold all the shared state. An
 * optional three-second countdown on a main-thread coroutine ends in startRecording.
 * startRecording shows a floating timer window, starts a per-second ticker and asks AnTongSDK to
 * write into an app-specific file. stopRecording tears down the ticker and window, stops the SDK
 * and, if given a context, copies the file into public Movies one second later, then deletes the
 * temporary file and notifies the save listener. Listeners, the window and the countdown activity
 * are held weakly so the singleton never keeps UI objects alive.
 */
package com.ixvonex.mohe_cloud_game.manager

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import androidx.core.view.ViewCompat
import com.ixvonex.mohe_cloud_game.AnTongSDK
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.ui.dialog.ScreenRecordStopDialog
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import toast.ToastUtils
import floatwindow.EasyWindow
import util.DensityUtils

/**
 * 屏幕录制管理器
 * 负责管理游戏录屏功能，包括录屏状态管理、定时器控制、悬浮窗显示等
 */
object ScreenRecordManager {
    
    // ==================== 私有成员变量 ====================
    
    /** 录屏开始时间戳 */
    private var startTimeMillis: Long = 0L
    /** 录屏定时器协程任务 */
    private var timerJob: Job? = null
    /** 录屏悬浮窗弱引用 */
    private var recordingWindow: WeakReference<EasyWindow<*>>? = null
    /** 是否正在录屏 */
    private var recording: Boolean = false
    /** 是否正在倒计时 */
    private var countingDown: Boolean = false
    /** 倒计时协程任务 */
    private var countdownJob: Job? = null
    /** 当前倒计时秒数 */
    private var countdownSeconds: Int = 0
    /** 倒计时监听器弱引用 */
    private var countdownListener: WeakReference<CountdownListener>? = null
    /** 录屏文件 */
    private var recordFile: File? = null
    /** 当前Activity弱引用 */
    private var activityRef: WeakReference<Activity>? = null
    /** 保存监听器弱引用 */
    private var saveListener: WeakReference<SaveListener>? = null
    
    // ==================== 保存监听器接口 ====================
    
    /**
     * 保存监听器接口
     * 用于监听视频到相册的保存结果
     */
    interface SaveListener {
        /**
         * 视频保存成功回调
         * @param videoPath 视频相册路径
         */
        fun onVideoSaved(videoPath: String)
    }
    
    // ==================== 倒计时监听器接口 ====================
    
    /**
     * 倒计时监听器接口
     * 用于监听倒计时过程和结果
     */
    interface CountdownListener {
        /**
         * 每秒倒计时回调
         * @param secondsLeft 剩余秒数
         */
        fun onCountdownTick(secondsLeft: Int)
        
        /**
         * 倒计时结束回调
         * 在此回调之后开始真正的录屏
         */
        fun onCountdownFinished()
    }
    
    // ==================== 公共方法 ====================
    
    /**
     * 检查是否正在录屏
     * @return true表示正在录屏，false表示未录屏
     */
    fun isRecordingActive(): Boolean = recording
    
    /**
     * 检查是否正在倒计时
     * @return true表示正在倒计时，false表示未倒计时
     */
    fun isCountingDown(): Boolean = countingDown
    
    /**
     * 获取已录屏时长（秒）
     * @return 录屏时长（秒），未录屏时返回0
     */
    fun getElapsedSeconds(): Long {
        // Integer division truncates, so 59,999 ms elapsed reads as 59 seconds.
        if (!recording || startTimeMillis == 0L) return 0
        return (System.currentTimeMillis() - startTimeMillis) / 1000
    }
    
    /**
     * 附加倒计时监听器（用于Activity重新创建后恢复UI）
     * @param listener 倒计时监听器
     * @param activity 重新创建的Activity，倒计时结束后在它上面开始录屏
     * @return 是否成功附加（如果正在倒计时则返回true）
     */
    fun attachCountdownListener(listener: CountdownListener, activity: Activity? = null): Boolean {
        // Re-attaching works only while a tick value is set; once the loop has reset
        // countdownSeconds to 0 this returns false even if countingDown is briefly still true.
        if (countingDown && countdownSeconds > 0) {
            countdownListener = WeakReference(listener)
            // A null activity keeps the previously stored one, which the countdown will use to
            // start recording.
            activity?.let { activityRef = WeakReference(it) }
            // Replays the current number at once so a recreated screen shows it without waiting
            // for the next tick.
            listener.onCountdownTick(countdownSeconds)
            return true
        }
        return false
    }
    
    /**
     * 开始录制（跳过倒计时，直接开始）
     * 适用于需要立即开始录屏的场景
     * @param activity 当前Activity
     */
    fun startRecording(activity: Activity) {
        // 如果正在录屏，检查实际状态
        if (recording) {
            // The window is only weakly held, so a collected window means the recording flag is
            // stale; releaseAll resets it so a fresh recording can start.
            val window = recordingWindow?.get()
            if (window == null) {
                // 录屏窗口已不存在，重置状态
                releaseAll()
            }
        }
        
        // Checked again because the reset above may have cleared the flag.
        if (recording) {
            return // 已经在录制中
        }
        
        // Set before the window and ticker exist so getElapsedSeconds counts from this moment.
        recording = true
        startTimeMillis = System.currentTimeMillis()
        
        // 显示录屏悬浮窗
        // 考虑挖孔屏、刘海屏等特殊屏幕的偏移
        val cutoutLeft = getCutoutLeftInset(activity)
        // Horizontal position is this base plus the cutout inset; e.g. if dp2px(24) gives 72 and
        // the inset is 90, the window sits at x = 162.
        val baseX = DensityUtils.dp2px(24) // 基础偏移 24dp
        
        // Tapping the window opens the stop confirmation dialog instead of stopping directly.
        val window = EasyWindow.with(activity)
            .setWindowTag("recording")
            .setContentView(R.layout.recording_window)
            .setWindowLocation(Gravity.TOP or Gravity.START, baseX + cutoutLeft, DensityUtils.dp2px(24)) // 考虑挖孔屏偏移
            .setOnClickListener(StopClickListener(activity))
        
        window.show() // 显示悬浮窗
        recordingWindow = WeakReference(window)
        
        // 启动定时器
        startTimerUpdates(activity)
        
        // 启动录屏
        // 确保目录存在
        val externalFilesDir = activity.getExternalFilesDir(null)
        // Without an external files directory the window and ticker still run and recording stays
        // true, but the SDK is not started and recordFile is left unchanged.
        if (externalFilesDir != null) {
            val recordsDir = File(externalFilesDir, "game_records")
            if (!recordsDir.exists()) {
                recordsDir.mkdirs()
            }
            
            // The millisecond timestamp gives each recording its own name.
            val fileName = "record_${System.currentTimeMillis()}.mp4"
            val file = File(recordsDir, fileName)
            
            // 确保文件不存在（如果已存在则删除）
            if (file.exists()) {
                file.delete()
            }
            
            // Stored before the SDK call so stopRecording can later find and save this file.
            recordFile = file
            AnTongSDK.startRecord(file.absolutePath)
        } else {
            Logger.error("External files directory is null, cannot start recording")
        }
    }
    
    /**
     * 开始录制（带倒计时）
     * 先显示倒计时，倒计时结束后开始录制
     * @param activity 当前Activity
     * @param listener 倒计时监听器（可选）
     */
    fun startRecordingWithCountdown(activity: Activity, listener: CountdownListener? = null) {
        // Only one countdown or recording at a time; repeated taps are ignored.
        if (countingDown || recording) {
            return // 已经在倒计时或录制中
        }
        
        countingDown = true
        activityRef = WeakReference(activity)
        // Passing no listener clears any listener left from earlier.
        countdownListener = listener?.let { WeakReference(it) }
        
        // 开始倒计时
        countdownJob = CoroutineScope(Dispatchers.Main).launch {
            // 3秒倒计时
            for (seconds in 3 downTo 1) {
                // Ticks 3, 2, 1, each followed by a one-second delay, so recording starts about
                // three seconds later; if cancelled, delay throws CancellationException and none
                // of the code after the loop runs.
                if (!isActive) break
                
                // Kept so attachCountdownListener can replay the current value to a recreated
                // screen.
                countdownSeconds = seconds
                // 通知监听器倒计时更新
                countdownListener?.get()?.onCountdownTick(seconds)
                
                delay(1000)
            }
            
            // 倒计时结束
            countdownSeconds = 0
            if (isActive) {
                // Cleared before the finished callback so the listener already sees
                // isCountingDown() as false.
                countingDown = false
                // 通知监听器倒计时结束
                countdownListener?.get()?.onCountdownFinished()
                
                // 开始实际录屏
                val currentActivity = activityRef?.get()
                // If the activity has been collected or destroyed, the countdown ends without
                // starting a recording.
                if (currentActivity != null && !currentActivity.isDestroyed) {
                    // Uses activityRef, which attachCountdownListener may have swapped for a
                    // recreated activity.
                    startRecording(currentActivity)
                }
            }
            
            // 清理监听器引用
            countdownListener = null
        }
    }
    
    /**
     * 停止录制
     * @param context 上下文对象，用于保存视频到相册（可选）
     * @return 录屏时长（秒）
     */
    fun stopRecording(context: Context? = null): Long {
        // Read before recording is cleared, because getElapsedSeconds returns 0 once the flag is
        // false.
        val elapsedSeconds = getElapsedSeconds()
        recording = false
        startTimeMillis = 0L
        
        // 停止定时器
        timerJob?.cancel()
        // Cancelling the ticker first stops it from updating a window that is about to close.
        timerJob = null
        
        // 隐藏悬浮窗
        recordingWindow?.get()?.cancel()
        // Dropping the reference means a later startRecording sees no live window.
        recordingWindow = null
        
        // 停止录屏
        AnTongSDK.stopRecord()
        
        // 保存录屏文件到相册
        if (context != null) {
            // Captured locally so the delayed save uses this file even if a new recording replaces
            // recordFile meanwhile.
            val file = recordFile
            if (file != null) {
                // The copy runs off the main thread, one second after AnTongSDK.stopRecord.
                // recordFile is cleared only after the save attempt, unless a new recording has
                // replaced it, and it is kept when no context is passed.
                CoroutineScope(Dispatchers.IO).launch {
                    // 延迟1秒后保存到相册
                    delay(1000)
                    saveVideoToGallery(context, file)
                    if (recordFile == file) recordFile = null
                }
            }
        }
        
        // Returned immediately; the gallery copy may still be pending.
        return elapsedSeconds
    }
    
    // ==================== 私有方法 ====================
    
    /**
     * 启动定时器更新任务
     * 每秒更新悬浮窗显示的录屏时长，达到60秒后自动停止录制
     * @param context 上下文对象
     */
    private fun startTimerUpdates(context: Context) {
        // The recording limit that the ticker loop enforces.
        val maxDurationSeconds = 60L // 最大录制时长：60秒
        // Weakly held so the long-running ticker does not keep the activity alive.
        val contextRef = WeakReference(context)
        timerJob = CoroutineScope(Dispatchers.Main).launch {
            // Ends when stopRecording clears recording or the job is cancelled.
            while (isActive && recording) {
                val elapsedSeconds = getElapsedSeconds()
                
                // At 60 seconds stopRecording cancels this very job, but the toast still runs
                // because cancellation only takes effect at the next suspension point; if the
                // context is gone the loop just ends.
                if (elapsedSeconds >= maxDurationSeconds) {
                    // 达到最大录制时长，自动停止
                    contextRef.get()?.let {
                        stopRecording(it)
                        ToastUtils.show("录制时长已达上限，自动停止")
                    }
                    break
                }
                
                // Runs before the first delay, so the window shows 00:00 straight away.
                updateTimerText()
                delay(1000)
            }
        }
    }
    
    /**
     * 更新悬浮窗中的定时器文本
     * 格式：MM:SS
     */
    private fun updateTimerText() {
        val seconds = getElapsedSeconds()
        // E.g. 75 seconds gives minutes 1 and secs 15, shown as 01:15.
        val minutes = seconds / 60
        val secs = seconds % 60
        val text = String.format("%02d:%02d", minutes, secs)
        
        // Does nothing once the window has been closed or collected.
        recordingWindow?.get()?.setText(R.id.tv_recording_time, text)
    }
    
    /**
     * 将录屏视频保存到相册
     * @param context 上下文对象
     * @param videoFile 录屏视频文件
     */
    private suspend fun saveVideoToGallery(context: Context, videoFile: File) {
        // A missing source file gets a toast on the main thread and no gallery entry.
        if (!videoFile.exists()) {
            Logger.error("Video file does not exist: ${videoFile.absolutePath}")
            withContext(Dispatchers.Main) {
                ToastUtils.show("录屏文件不存在")
            }
            return
        }
        
        try {
            // From Android 10 the copy goes through MediaStore into Movies/Mohe; older versions
            // write the public Movies/Mohe directory directly.
            val savedVideoPath: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 使用 MediaStore API
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, "video_${System.currentTimeMillis()}.mp4")
                    put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/Mohe")
                }
                
                // A null URI from insert is treated as a failed save.
                val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
                if (uri != null) {
                    context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                        videoFile.inputStream().use { inputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                    uri.toString()
                } else {
                    null
                }
            } else {
                // Android 9 及以下使用传统文件操作
                val moviesDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Mohe")
                if (!moviesDir.exists()) {
                    moviesDir.mkdirs()
                }
                // The gallery name uses a new timestamp, separate from the recording file's name.
                val outputFile = File(moviesDir, "video_${System.currentTimeMillis()}.mp4")
                videoFile.inputStream().use { inputStream ->
                    outputFile.outputStream().use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
                outputFile.absolutePath
            }
            
            // Only a successful copy deletes the app-specific file; on failure or exception it
            // stays on disk.
            if (savedVideoPath != null) {
                Logger.info("Video saved to gallery: $savedVideoPath")
                // 删除临时文件
                videoFile.delete()
                
                // 在主线程通知保存监听器
                withContext(Dispatchers.Main) {
                    // The listener is called on the main thread so it can touch UI directly.
                    saveListener?.get()?.onVideoSaved(savedVideoPath)
                }
            } else {
                Logger.error("Failed to save video to gallery")
                withContext(Dispatchers.Main) {
                    ToastUtils.show("保存录屏失败")
                }
            }
        } catch (e: Exception) {
            // Any exception from insert, stream opening or copying ends up here and shows its
            // message in a toast.
            Logger.error("Exception saving video to gallery: ${e.message}", e)
            withContext(Dispatchers.Main) {
                ToastUtils.show("保存录屏异常: ${e.message}")
            }
        }
    }
    
    /**
     * 设置保存监听器
     * @param listener 保存监听器
     */
    fun setSaveListener(listener: SaveListener?) {
        // Passing null clears the listener.
        saveListener = listener?.let { WeakReference(it) }
    }
    
    /**
     * 取消倒计时
     */
    fun cancelCountdown() {
        // Cancelling interrupts the countdown coroutine, so its startRecording call is never
        // reached.
        countdownJob?.cancel()
        countdownJob = null
        countingDown = false
        countdownListener = null
        // Clearing the activity means a later attachCountdownListener cannot revive a cancelled
        // countdown.
        activityRef = null
    }
    
    /**
     * 释放所有资源
     * 用于资源清理
     */
    fun releaseAll() {
        // Unlike stopRecording, this neither calls AnTongSDK.stopRecord nor saves recordFile.
        countdownJob?.cancel()
        countdownJob = null
        countingDown = false
        countdownListener = null
        activityRef = null
        timerJob?.cancel()
        timerJob = null
        // Closes the floating window if it still exists.
        recordingWindow?.get()?.cancel()
        recordingWindow = null
        recording = false
        startTimeMillis = 0L
    }
    
    /**
     * 清除倒计时监听器引用
     */
    fun clearCountdownListener() {
        // The running countdown keeps ticking; it just stops notifying anyone.
        countdownListener = null
    }
    
    /**
     * 清除保存监听器引用
     */
    fun clearSaveListener() {
        // Later saves still complete but notify no one.
        saveListener = null
    }
    
    /**
     * 获取挖孔屏、刘海屏等特殊屏幕的左侧偏移量
     * @param activity 当前Activity
     * @return 左侧偏移量（像素）
     */
    private fun getCutoutLeftInset(activity: Activity): Int {
        // Display cutout insets exist only from Android 9; earlier versions, a missing decor view
        // or insets not yet available all give 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val decorView = activity.window?.decorView
            if (decorView != null) {
                ViewCompat.getRootWindowInsets(decorView)?.displayCutout?.let {
                    return it.safeInsetLeft
                }
            }
        }
        return 0
    }
    
    /**
     * 停止录屏按钮点击监听器
     */
    private class StopClickListener(private val activity: Activity) : EasyWindow.OnClickListener<View> {
        override fun onClick(easyWindow: EasyWindow<*>, view: View) {
            // Recording stops only on confirmation, and passing the activity as context makes
            // stopRecording save the file to the gallery.
            ScreenRecordStopDialog.show(activity, onConfirm = {
                stopRecording(activity)
            })
        }
    }
}
