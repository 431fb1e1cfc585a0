/*
 * Drives one cloud-game session through the AnTong SDK for a Flutter app, keeping all session
 * state in one process-wide object. After initialize and setMethodChannel, startGame records the
 * CloudGameParams and builds a UserInfo, a play Bundle (Base64 protoData plus optional richData)
 * and IntentExtraData, then starts playback on the shared AnTongVideoView. The private
 * playerListener reads SDK status JSON and moves to the main thread. On the first frame it stamps
 * firstFrameTime, starts GameSessionTracker and tells Flutter. Input, recording, queue and capture
 * calls all act on that same videoView and do nothing while it is null; releaseGame or stopGame
 * end the tracked session.
 */
package com.ixvonex.mohe_cloud_game

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.ViewGroup

import androidx.collection.ArrayMap

import com.antong.keyboard.sa.constants.HMInputOpData
import com.google.gson.Gson
import com.media.atkit.AnTongManager
import com.media.atkit.Constants
import com.media.atkit.beans.ChannelInfo
import com.media.atkit.beans.IntentExtraData
import com.media.atkit.beans.UserInfo
import com.media.atkit.listeners.AnTongPlayerListener
import com.media.atkit.listeners.FrameCaptureCallback
import com.media.atkit.listeners.OnGameIsAliveListener
import com.media.atkit.listeners.OnSaveGameCallBackListener
import com.media.atkit.utils.LogUtils
import com.media.atkit.utils.StatusCallbackUtil
import com.media.atkit.widgets.AnTongVideoView
import com.ixvonex.mohe_cloud_game.model.CloudGameParams
import com.ixvonex.mohe_cloud_game.model.LiveRoomPlayMode

import config.ServerConfig

import io.flutter.plugin.common.MethodChannel

import kotlin.coroutines.resume
import kotlin.text.Charsets

import kotlinx.coroutines.suspendCancellableCoroutine

import logging.AppLog

import org.json.JSONObject

import tracking.GameSessionTracker

/**
 * AnTong SDK 实现类
 * 负责AnTong-AT SDK的初始化分辨率分发等操作
 */
object AnTongSDK {

    /**
     * Shared by every call below. startGame or playByCidAndPin create it when missing, and it is
     * reused across sessions until releaseGame sets it to null.
     */
    var videoView: AnTongVideoView? = null
    /**
     * Target for every message sent back to Flutter; while it is null, the safe calls drop those
     * messages without error.
     */
    private var channel: MethodChannel? = null
    /**
     * Wall-clock milliseconds of the first frame, or 0 while no frame has arrived; elapsedSeconds
     * treats 0 as not started.
     */
    private var firstFrameTime: Long = 0
    /**
     * Parameters of the session started by startGame. The first-frame handler and the current*
     * getters read them, and releaseGame clears them.
     */
    private var gameParams: CloudGameParams? = null
    /**
     * Holds the access key passed to initialize so getAppKey can return it; it stays empty until
     * then.
     */
    private var appKey = ""
    /**
     * Moves SDK callbacks, which may arrive on other threads, onto the main thread, where the
     * MethodChannel calls are made.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // Bundle key for the multi play mode
    private const val MULTI_PLAY_MODE_KEY = "multiPlayMode"

    /**
     * Send an app log event to Flutter on the main thread
     */
    fun logEvent(event: String, params: HashMap<String, Any>) {
        // The caller's map is copied into a new HashMap, so later changes by the caller do not
        // alter a payload still waiting in the handler queue.
        val payload = hashMapOf(
            "event" to event,
            "params" to HashMap(params)
        )
        // Calls on the main thread go straight through; any other thread posts the invoke, so
        // Flutter is only called from the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            channel?.invokeMethod("appLog", payload)
        } else {
            mainHandler.post {
                channel?.invokeMethod("appLog", payload)
            }
        }
    }

    /**
     * 切换分辨率
     */
    fun switchResolution(resolutionId: Int) {
        // The id is passed to the view unchanged; with no view nothing happens.
        videoView?.onSwitchResolution(resolutionId)
    }

    /**
     * 设置MethodChannel用于与Flutter通信
     */
    fun setMethodChannel(methodChannel: MethodChannel?) {
        channel = methodChannel
    }

    /**
     * Initialize AnTong SDK
     * @param context Application context
     * @param appChannel App channel
     * @param accessKeyID Access key id for SDK authentication
     */
    fun initialize(context: Context, appChannel: String, accessKeyID: String) {
        // Both debug flags are cleared before init, so the SDK starts with them off.
        Constants.IS_DEBUG = false
        Constants.AK_DEBUG = false
        AnTongManager.getInstance().init(context, appChannel, accessKeyID)
        // Stored only after init returns, so an exception from init leaves the previous key in
        // place.
        appKey = accessKeyID

        LogUtils.i("AnTongSDK initialized successfully")
    }

    /**
     * Reset first frame time tracking
     */
    fun resetFirstFrameTime() {
        // Zero makes elapsedSeconds report 0 until the next first frame.
        firstFrameTime = 0
    }

    /**
     * Start game with URL
     * @param context Application context
     * @param params Cloud game parameters
     */
    fun startGame(context: Context, params: CloudGameParams) {
        // Store game parameters for later use
        gameParams = params
        // The user session is updated with the ids and token before any SDK call is made.
        session.UserSession.update(params.userId, params.gameId, params.userToken)
        LogUtils.i("Storing game params - gameId: ${params.gameId}, userId: ${params.userId}")
        // An existing view is reused, so a second startGame without releaseGame plays into the
        // same view.
        if (videoView == null) {
            videoView = AnTongVideoView(context)
        }
        // The listener must be set again here because handleFirstFrame removes it once the first
        // frame arrives.
        videoView?.setHmcpPlayerListener(playerListener)

        // Construct UserInfo from parameters
        val userInfo = UserInfo()
        userInfo.userId = params.userId
        userInfo.userToken = params.userToken
        userInfo.flag = params.queueFlag
        // Mirrors the flag into queueFlag for readers of the active queue type; jumpQueue may
        // overwrite it later.
        queueFlag = params.queueFlag
        videoView?.setUserInfo(userInfo)

        // Construct playData bundle from parameters
        val bundle = android.os.Bundle()
        // These play settings do not depend on params, so every session requests the same play
        // time, view size and resolution id 4.
        bundle.putInt("playingtime", 99999)
        bundle.putInt("viewResolutionWidth", 1920)
        bundle.putInt("viewResolutionHeight", 1080)
        bundle.putBoolean("isArchive", false)
        bundle.putBoolean("autoPlayAudio", true)
        bundle.putInt("resolutionId", 4)

        // Map Flutter params to AnTong SDK bundle fields
        val userId: String = params.userId
        val gameId: String = params.gameId
        val packageName: String = params.packageName
        val anTongGameId: String = params.antongGameId  // AnTong game id
        val versionId: Int = params.versionId ?: 0
        val isCsjAd: Boolean = params.isCsjAd

        // Build protoData JSON
        val protoDataJson = buildProtoData(userId, anTongGameId, gameId, versionId, params.queueFlag, isCsjAd, params.liveRoomId)
        // protoData carries the identity and queue fields as Base64 JSON; buildProtoData decides
        // which keys are optional.
        bundle.putString("protoData", protoDataJson)
        bundle.putString("extraId", "")
        bundle.putString("pinCode", "")
        bundle.putString("playToken", "")
        bundle.putString("appChannel", params.accessChannel)
        bundle.putBoolean("isPortrait", false)
        bundle.putString("businessGameId", anTongGameId)
        bundle.putString("sign", params.sign)
        bundle.putInt("noInputTimeout", 300)
        bundle.putString("pkgName", packageName)
  
        // Created for every start, even when nothing is put into it, and always handed to the view
        // before play.
        val intentExtraData = IntentExtraData()
        val startParams = buildStartParams(params)
        // An empty string means params had no freeAccount, so no StartAppParams entry is added.
        if (startParams.isNotEmpty()) {
            val startData = hashMapOf<String, Any>()
            startData["StartAppParams"] = startParams
            intentExtraData.setStringExtra(startData)
        }
        // Use clientType from params to determine steam or mobile mode
        if (params.clientType == 2) {
            // Steam客户端：不设置richData，使用SteamID
            bundle.putString("instanceID", params.instanceId)
            // Set SteamID if provided
            val steamIdStr: String = params.steamId
            // For clientType 2 the bundle gets an instanceID and, only when steamId is non-empty,
            // a SteamID; this branch never builds richData.
            if (steamIdStr.isNotEmpty()) {
                intentExtraData.setSteamID(steamIdStr)
            }
        } else {
            // 移动端：继续构建richData
            var richData: android.os.Bundle? = null
            // 游戏存档设置
            params.archiveInfo?.let { archiveInfo ->
                if (richData == null) richData = android.os.Bundle()
                
                // If archiveId, downloadUrl or md5 are nullable, the string templates write a null
                // as the text null, while productNumber falls back to an empty string.
                val specificArchiveBundle = android.os.Bundle()
                specificArchiveBundle.putString("gameId", params.archiveNamespaceId)
                specificArchiveBundle.putString("archiveId", "${archiveInfo.archiveId}") 
                specificArchiveBundle.putString("downloadUrl", "${archiveInfo.downloadUrl}")
                specificArchiveBundle.putString("md5", "${archiveInfo.md5}")
                specificArchiveBundle.putInt("cid", 0)
                specificArchiveBundle.putString("productNumber", archiveInfo.pId ?: "")
                specificArchiveBundle.putBoolean("isSaveArchive", true)
                // The first optional block that runs creates richData, and each block checks for
                // null before adding its entry. The bundle therefore exists only when at least one
                // entry is present.
                richData!!.putBundle("specificArchive", specificArchiveBundle)
            }
            // Set privateServer property if enabled
            val privateServerToken = params.privateServerToken
            // A null or empty token adds nothing.
            if (privateServerToken != null && privateServerToken.isNotEmpty()) {
                if (richData == null) {
                    richData = android.os.Bundle()
                }
                val privateServerBundle = android.os.Bundle()
                privateServerBundle.putString("key", privateServerToken)
                richData!!.putBundle("privateServer", privateServerBundle)
            }

            // 直播号设置
            if ((params.liveRoomId ?: 0) > 0) {
                if (richData == null) {
                    richData = android.os.Bundle()
                }
                val updateCoverBundle = android.os.Bundle()
                // 60 * 1000 gives an interval value of 60000.
                updateCoverBundle.putInt("interval", 60 * 1000)
                val baseUrl = ServerConfig.baseUrl(context)
                // The path is appended to baseUrl directly, with no separator added here.
                updateCoverBundle.putString("url", "${baseUrl}gosrv/liveroom/v1/update-cover")
                richData!!.putBundle("uploadImage", updateCoverBundle)
            }
            // Set streamUrl property
            val streamUrl: String = params.streamUrl?.trim() ?: ""
            if (streamUrl.isNotEmpty()) {
                if (richData == null) {
                    richData = android.os.Bundle()
                }
                richData!!.putString("streamUrl", streamUrl)
            }
            
            // Only set richData if it's been created with properties
            if (richData != null) {
                // With no optional entry, the richData key is absent from the bundle entirely.
                bundle.putBundle("richData", richData)
            }
        }

        // Only PARTY and RELAY set multiPlayMode, to 0 and 1; ONLINE and CHAT_ROOM leave the key
        // out. This applies to both client types.
        when (params.liveRoomPlayMode) {
            LiveRoomPlayMode.ONLINE -> {
            }
            LiveRoomPlayMode.CHAT_ROOM -> {
            }
            LiveRoomPlayMode.PARTY -> {
                bundle.putInt(MULTI_PLAY_MODE_KEY, 0)
            }
            LiveRoomPlayMode.RELAY -> {
                bundle.putInt(MULTI_PLAY_MODE_KEY, 1)
            }
        }

        // Set intentExtraData to videoView
        videoView?.setExtraData(intentExtraData)

        // Start playing with the bundle
        videoView?.play(bundle)
    }

    /**
     * Player listener for handling AnTong SDK events
     */
    private val playerListener = object : AnTongPlayerListener {
        // Each error is reported twice on the main thread: once as an appLog event with a fixed
        // status text, and once as queue_error with the raw code and message.
        override fun onPlayerError(errorCode: Int, errorMsg: String?) {
            mainHandler.post {
                logEvent(
                    "player_error",
                    hashMapOf(
                        "error_code" to errorCode,
                        "error_msg" to (errorMsg ?: ""),
                        "status" to "排队中"
                    )
                )
                channel?.invokeMethod("queue_error", ArrayMap<String, Any?>().apply {
                    put("errorCode", errorCode)
                    put("errorMsg", errorMsg)
                })
            }
        }

        override fun antongPlayerStatusCallback(eventJson: String?) {
            // Handle queue status and first frame arrival
            if (eventJson == null) return
            
            // A null string returns early. A string that is not valid JSON, or that lacks the
            // status key, makes JSONObject or getInt throw on the SDK's callback thread.
            val jsonObject = JSONObject(eventJson)
            val statusCode = jsonObject.getInt(StatusCallbackUtil.STATUS)

            // Only statuses 13 and 102 are acted on; every other code is ignored.
            when (statusCode) {
                // queue ranking
                13 -> {
                    // For status 13, the data field is itself a JSON string that must contain an
                    // integer ranking.
                    val dataStr = jsonObject.getString(StatusCallbackUtil.DATA)
                    if (dataStr != null && !TextUtils.isEmpty(dataStr)) {
                        val data = JSONObject(dataStr)
                        val ranking = data.getInt("ranking")
                        // Ranking 0 goes straight to handleFirstFrame; any other ranking forwards
                        // the raw data string as queue_info, so ranking 3 sends queue_info.
                        mainHandler.post {
                            // 没有排名直接展示游戏画面
                            if (ranking == 0) {
                                handleFirstFrame()
                            }else{
                                channel?.invokeMethod("queue_info",dataStr)
                            }
                        }
                    }
                }

                // play start
                102 -> {
                    // Status 102 takes the same first-frame path as ranking 0.
                    mainHandler.post {
                        handleFirstFrame()
                    }
                }

                else -> {
                    // Other status codes - no action needed
                }
            }
        }

        // Runs on the main thread through the posts above. Removing the listener first stops later
        // status events from reaching it until startGame or playByCidAndPin sets it again. The
        // stamped time feeds elapsedSeconds. The session starts only when gameId and userId are
        // both non-empty, but Flutter still receives first_frame_arrival.
        private fun handleFirstFrame() {
            // 移除播放器监听
            videoView?.setHmcpPlayerListener(null)
            
            // 游戏画面到达时间戳（毫秒级精度）
            val firstFrameArrivalTime = System.currentTimeMillis()
            firstFrameTime = firstFrameArrivalTime
            LogUtils.i("Game first frame arrived at: $firstFrameArrivalTime")

            // 开始上报进入游戏会话
            gameParams?.let { params ->
                val currentGameId = params.gameId
                val currentUserId = params.userId
                LogUtils.i("Using game params - gameId: '$currentGameId', userId: '$currentUserId'")
                if (currentGameId.isNotEmpty() && currentUserId.isNotEmpty()) {
                    GameSessionTracker.startSession(currentGameId, currentUserId)
                } else {
                    LogUtils.e("Cannot start game session - gameId or userId is empty in params")
                }
            } ?: LogUtils.e("No game params available for session tracking")

            // Send first frame arrival event to Flutter
            channel?.invokeMethod("first_frame_arrival", null)
        }
    }

    /**
     * Release game resources
     */
    fun releaseGame() {
        // 1. Remove videoView from its parent container and unbind listeners.
        videoView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
        }
        // The view is removed from its parent before the listener is detached and the reference
        // dropped, so the next startGame creates a fresh view.
        videoView?.setHmcpPlayerListener(null)
        videoView = null

        // 2. End game session
        GameSessionTracker.endSession()
        // 3. Reset first frame time tracking
        resetFirstFrameTime()

        // 4. Clear Flutter game params
        gameParams = null
    }

    /**
     * Both callbacks are no-ops, so the outcome shows only in the log lines written by
     * setReleaseByUserId.
     */
    fun releaseDevice(userId: String) {
        setReleaseByUserId(userId,{},{_, _ ->})
    }

    /**
     * Answers the Flutter result from whichever SDK callback runs. Success returns the SDK's
     * boolean. Failure returns RELEASE_FAILED with the SDK message, or a default text, and the
     * numeric code in the details.
     */
    fun releaseDeviceWithResult(userId: String, result: MethodChannel.Result) {
        setReleaseByUserId(
            userId,
            onSuccess = { success ->
                result.success(success)
            },
            onFailure = { errorCode, errorMessage ->
                result.error(
                    "RELEASE_FAILED",
                    errorMessage ?: "Failed to release device",
                    mapOf("errorCode" to errorCode)
                )
            }
        )
    }

    fun setReleaseByUserId(
        userId: String,
        onSuccess: (Boolean) -> Unit,
        onFailure: (Int, String?) -> Unit
    ) {
        // Both SDK callbacks are posted to the main thread before logging and calling back, so
        // callers can use a MethodChannel.Result inside them directly.
        AnTongManager.getInstance().setReleaseByUserId(userId, object : OnSaveGameCallBackListener {
            override fun fail(errorCode: Int, errorMessage: String?) {
                mainHandler.post {
                    AppLog.info(
                        "setReleaseByUserId fail errorCode: $errorCode errorMessage: $errorMessage"
                    )
                    onFailure(errorCode, errorMessage)
                }
            }

            override fun success(result: Boolean) {
                mainHandler.post {
                    AppLog.info("setReleaseByUserId success result: $result")
                    onSuccess(result)
                }
            }
        })
    }
    
    /**
     * With no view, the callback is never invoked; captureFrame wraps the same call as a suspend
     * function.
     */
    fun frameCapture(callback: FrameCaptureCallback) {
        videoView?.frameCapture(callback)
    }
    
    /**
     * 发送左键点击
     */
    fun sendLeftClick() {
        // Both button states go into one HMInputOpData, so the click is sent as a single command.
        val opData = HMInputOpData()
        // A press of the left button is queued before its release.
        for (state in listOf(HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateDown,
                HMInputOpData.HMOneInputOPData_InputState.HMOneInputOPData_InputState_OpStateUp)) {
            val oneInputOPData = HMInputOpData.HMOneInputOPData()
            oneInputOPData.inputState = state
            oneInputOPData.inputOp = HMInputOpData.HMOneInputOPData_InputOP.HMOneInputOPData_InputOP_OpMouseButtonLeft
            opData.opListArray.add(oneInputOPData)
        }
    
        videoView?.cmdToCloud(opData)
    }
    
    /**
     * 发送输入文本
     */
    fun sendInputText(inputText: String) {
        // Empty or whitespace-only text is neither sent nor logged.
        if (inputText.isNotBlank()) {
            AppLog.info("sendInputText: $inputText")
            videoView?.sendTextMessage(inputText)
        }
    }
    
    /**
     * 设置鼠标灵敏度
     */
    fun setMouseSensitivity(value: Float) {
        // The value is divided by 100 and multiplied by 6, so 50 becomes 3.0 and 100 becomes 6.0;
        // no clamping is applied.
        val sensitivePercent = value / 100f
        val sensitive = sensitivePercent * 6.0f
        videoView?.setMouseSensitivity(sensitive)
    }

    /**
     * 检查用户是否有正在进行的游戏
     */
    fun checkPlayingGame(userId: String, result: MethodChannel.Result) {
        // Flutter always receives success, never error. The value is null on failure or when no
        // ChannelInfo comes back, and otherwise a map.
        AnTongManager.getInstance().checkPlayingGame(
            userId,
            object : OnGameIsAliveListener {
                override fun fail(s: String?) {
                    mainHandler.post {
                        LogUtils.e("Check playing game failed: $s")
                        result.success(null)
                    }
                }

                override fun success(channelInfo: ChannelInfo?) {
                    mainHandler.post {
                        // The Gson round trip turns ChannelInfo into a plain Map that the channel
                        // can encode. Gson reads untyped JSON numbers as Double, so numeric fields
                        // reach Flutter as doubles. A serialization exception falls back to null.
                        val resultMap = if (channelInfo != null) {
                            try {
                                val gson = Gson()
                                val jsonString = gson.toJson(channelInfo)
                                gson.fromJson(jsonString, Map::class.java)
                            } catch (e: Exception) {
                                LogUtils.e("Failed to serialize ChannelInfo: ${e.message}", e)
                                null
                            }
                        } else {
                            LogUtils.i("ChannelInfo is null, no active game")
                            null
                        }
                        result.success(resultMap)
                    }
                }
            }
        )
    }

    /**
     * 通过 cid + pinCode 直接拉流控制
     */
    fun playByCidAndPin(context: Context, params: Map<*, *>): Boolean {
        // Missing keys and null values both become empty strings, which the check below rejects.
        val cid = params["cid"]?.toString() ?: ""
        val pinCode = params["pinCode"]?.toString() ?: ""

        if (cid.isEmpty() || pinCode.isEmpty()) {
            // The error code is sent as the string "-1", not as a number.
            channel?.invokeMethod("errorInfo_at", mapOf(
                "errorCode" to "-1",
                "errorMsg" to "cid 或 pinCode 为空"
            ))
            return false
        }

        // 构建 UserInfo
        val userInfo = UserInfo()
        // Missing user fields become empty strings rather than stopping the call.
        userInfo.userId = params["userId"]?.toString() ?: ""
        userInfo.userToken = params["userToken"]?.toString() ?: ""

        // 确保 videoView 存在并设置监听
        if (videoView == null) {
            videoView = AnTongVideoView(context)
        }
        // playerListener is shared with startGame, but gameParams is not set here. The first-frame
        // handler uses whatever params an earlier startGame left, or logs that none exist.
        videoView?.setHmcpPlayerListener(playerListener)
        videoView?.setUserInfo(userInfo)

        // 调用 SDK 的 contronPlay(cid, pinCode) 方法
        videoView?.contronPlay(cid, pinCode)

        // true only means the request was handed to the view; it does not report whether playback
        // succeeded.
        return true
    }

    /**
     * Builds the StartAppParams command line and returns empty when freeAccount is null. Account
     * plus password takes priority over key plus token, which also adds --mode=1. With neither
     * pair complete, only the user, game and platform game ids are passed. Null fields count as
     * empty, so an account with a null password falls through to the key check.
     */
    fun buildStartParams(params: CloudGameParams): String {
        val freeAccount = params.freeAccount ?: return ""
        val account = freeAccount.account ?: ""
        val password = freeAccount.password ?: ""
        val key = freeAccount.key ?: ""
        val token = freeAccount.token ?: ""
        val platformGameId = freeAccount.platformGameId ?: ""

        if (account.isNotEmpty() && password.isNotEmpty()) {
            return "--platform=steam --userid=${params.userId} --gameid=${params.gameId} --account=$account --password=$password --platform_game_id=$platformGameId"
        }

        if (key.isNotEmpty() && token.isNotEmpty()) {
            return "--platform=steam --userid=${params.userId} --gameid=${params.gameId} --token=$token --key=$key --platform_game_id=$platformGameId --mode=1"
        }

        return "--platform=steam --userid=${params.userId} --gameid=${params.gameId} --platform_game_id=$platformGameId"
    }

    /**
     * Build protoData JSON and Base64-encode it
     */
    fun buildProtoData(uid: String, antongGameId: String, gameId: String, versionId: Int, flag: Int, isCsjAd: Boolean, liveRoomId: Int?): String {
        // A LinkedHashMap keeps insertion order, so the JSON keys appear in this order. uid holds
        // the user id, gameId the AnTong game id, and app_id the app's own game id.
        val protoDataMap = linkedMapOf<String, Any>(
            "uid" to uid,
            "gameId" to antongGameId,
            "app_id" to gameId,
            "type" to 2,
            "platform" to "android",
            "supplier" to "at"
        )
        // A versionId of 0 is treated as unset and left out. flag is always written, even when it
        // is 0.
        if (versionId != 0) {
            protoDataMap["version_id"] = versionId
        }
        protoDataMap["flag"] = flag
        // queue is present only when isCsjAd is true.
        if (isCsjAd) {
            protoDataMap["queue"] = "jiasuka"
        }
        // Only a null liveRoomId is omitted; unlike versionId, 0 is still written, giving
        // "live_room_id":0.
        liveRoomId?.let { protoDataMap["live_room_id"] = it }

        val gson = Gson()
        val protoDataJson = gson.toJson(protoDataMap)
        AppLog.info("protoData json: $protoDataJson")
        // NO_WRAP keeps the Base64 on one line with no trailing newline; jumpQueue encodes its
        // protoData the same way.
        return Base64.encodeToString(
            protoDataJson.toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )
    }

    /**
     * Suspend function to capture current frame from game
     * Returns Bitmap or null if capture fails
     */
    suspend fun captureFrame(): Bitmap? = suspendCancellableCoroutine { continuation ->
        if (videoView == null) {
            // A missing view resolves to null at once instead of suspending.
            continuation.resume(null)
            return@suspendCancellableCoroutine
        }
        
        try {
            videoView?.frameCapture(object : FrameCaptureCallback {
                override fun onFrameCapture(bitmap: Bitmap?) {
                    // isActive prevents resuming a continuation that was already cancelled. If the
                    // SDK never calls back, the coroutine stays suspended until it is cancelled.
                    if (continuation.isActive) {
                        continuation.resume(bitmap)
                    }
                }
            })
        } catch (e: Throwable) {
            if (continuation.isActive) {
                // A throw from frameCapture also resolves the caller to null.
                continuation.resume(null)
            }
        }
    }
    
    /**
     * 开始录屏
     * @param filePath 视频文件保存路径
     */
    fun startRecord(filePath: String) {
        try {
            // The path is sent under the key file; JSON or SDK exceptions are logged, not
            // rethrown.
            val jsonData = JSONObject()
            jsonData.put("file", filePath)
            videoView?.startRecord(jsonData)
        } catch (e: Exception) {
            AppLog.error("startRecord error: ${e.message}")
        }
    }

    fun initiativeArchiving() {
        // Sends the initiativeArchiving command with an empty JSON body; with no view nothing is
        // sent.
        videoView?.sendJsonData("initiativeArchiving", JSONObject())
    }

    /**
     * 停止录屏
     */
    fun stopRecord() {
        // As in startRecord, SDK exceptions are logged and swallowed.
        try {
            videoView?.stopRecord()
        } catch (e: Exception) {
            AppLog.error("stopRecord error: ${e.message}")
        }
    }

    /**
     * Unlike releaseGame, this keeps videoView and gameParams, so the current* getters still
     * report the last session. Only the tracked session and the first-frame time are reset.
     */
    fun stopGame() {
        videoView?.stopGame()
        GameSessionTracker.endSession()
        resetFirstFrameTime()
    }

    fun getAppKey(): String = appKey

    /**
     * False when no params are set.
     */
    fun isMember(): Boolean = gameParams?.isMember == true

    /**
     * 获取当前 cloudId
     */
    fun currentCloudId(): String {
        // A null cloudId from the SDK becomes an empty string.
        return AnTongManager.getInstance().cloudId ?: ""
    }
    
    /**
     * 获取当前客户端类型
     */
    fun currentClientType(): Int {
        // Defaults to 1 when no params are set, so isSteamClient is false before startGame and
        // after releaseGame.
        return gameParams?.clientType ?: 1
    }

    /**
     * 获取当前游戏参数
     */
    fun currentGameParams(): CloudGameParams? {
        return gameParams
    }
    
    /**
     * 判断当前游戏是否为 Steam 类型
     * @return true 表示 Steam 客户端，false 表示移动端
     */
    fun isSteamClient(): Boolean {
        return currentClientType() == 2
    }

    /**
     * 获取游戏运行时间 (秒)
     */
    fun elapsedSeconds(): Long {
        // Whole seconds since the first frame, truncated, so 4500 ms elapsed gives 4. The result
        // is 0 before the first frame or after a reset.
        return if (firstFrameTime > 0) {
            (System.currentTimeMillis() - firstFrameTime) / 1000
        } else 0
    }

    /**
     * 获取游戏包名
     */
    fun currentPackageName(): String {
        return gameParams?.packageName ?: ""
    }

    /**
     * Last queue type set by startGame or jumpQueue; neither releaseGame nor stopGame resets it.
     */
    var queueFlag: Int = 0

    /**
     * 跳转到排队连接获取弹框
     * @param flag 排队类型
     * @param params 排队大厅的参数
     */
    fun jumpQueue(context: Context, flag: Int, params: Map<*, *>) {
        try {
            // The caller's map is copied and its flag key overwritten with the flag argument, then
            // Gson-encoded and Base64-encoded as in buildProtoData.
            val protoDataMap = params.toMutableMap()
            protoDataMap["flag"] = flag

            val gson = Gson()
            val protoDataJson = gson.toJson(protoDataMap)
            val protoDataBase64 = Base64.encodeToString(
                protoDataJson.toByteArray(Charsets.UTF_8),
                Base64.NO_WRAP
            )

            // queueFlag changes only after encoding succeeds, and it changes even when there is no
            // view to receive jumpQueue.
            queueFlag = flag
            videoView?.jumpQueue(flag, protoDataBase64)
        } catch (e: Exception) {
            LogUtils.e("jumpQueue error: ${e.message}")
        }
    }

    /**
     * 离开排队
     */
    fun leaveQueue() {
        videoView?.leaveQueue()
    }

    /**
     * 销毁 VideoView
     */
    fun destroy() {
        // Lets the view run its own teardown but keeps the reference; only releaseGame clears it.
        videoView?.onDestroy()
    }
}
