/*
 * Wraps a single LiveKit voice room behind a process-wide object whose public calls mostly launch
 * work on a Main-dispatcher coroutine scope and return at once. init() must run first to store the
 * application context; connect() then builds a room with media-style audio options, starts
 * collecting its events, connects, turns the microphone off and arms a token-expiry timer. Room
 * events are translated into listener callbacks, and both a Reconnected event and
 * renewTokenAndConnect() tear the room down and rebuild it from the saved URL and token, restoring
 * the earlier microphone state. The room, connection state, microphone flag, saved URL and token,
 * audio handler and the two jobs are shared mutable fields that are only cleared together in
 * cleanupRoom().
 */
package com.media.atkit.voice

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaRecorder
import android.util.Log

import io.livekit.android.AudioOptions
import io.livekit.android.AudioType
import io.livekit.android.LiveKit
import io.livekit.android.LiveKitOverrides
import io.livekit.android.RoomOptions
import io.livekit.android.audio.AudioSwitchHandler
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.participant.LocalParticipant
import io.livekit.android.room.participant.Participant
import io.livekit.android.room.track.DataPublishReliability
import io.livekit.android.room.track.Track

import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 语音聊天管理器
 *
 * 基于 LiveKit SDK 封装的单例语音房间管理器
 * - 默认纯听模式（连接后关闭麦克风）
 * - 事件驱动的监听器回调
 */
object ATVoiceChatManager {

    /**
     * Used only by the log helpers, which write nothing unless init() was called with debug set to
     * true.
     */
    private const val TAG = "ATVoiceChatManager"

    // ---- Public properties ----

    var connectionState: ATVoiceConnectionState = ATVoiceConnectionState.DISCONNECTED
        /**
         * Written only inside this object: CONNECTING when connect or a rebuild starts, CONNECTED
         * after the room connects, RECONNECTING on a room event, and DISCONNECTED on failure,
         * disconnect or a room Disconnected event.
         */
        private set

    /** 麦克风是否被禁用（默认 false，连接成功后置为 true） */
    var isMicMuted: Boolean = false
        /**
         * Holds the last state that was applied without an error, not a pending request;
         * disconnect() resets it to false, and getParticipants() reports it for the local user.
         */
        private set

    // ---- Room state ----

    internal var room: Room? = null
    /**
     * At most one current room; connect() and reconnectWithFreshRoom() replace it, and
     * cleanupRoom() releases it and sets it to null.
     */
    internal var listener: ATVoiceChatListener? = null
    /**
     * startEventCollection() cancels any previous job before storing a new one, so only one room's
     * events are handled at a time.
     */
    internal var eventCollectJob: Job? = null

    // ---- Private state ----

    private var scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Null before init() and after release(); connect() and reconnectWithFreshRoom() stop early
     * when it is null.
     */
    private var appContext: Context? = null
    private var debug: Boolean = false
    /**
     * Filled in as a side effect of createAudioOptions() and cleared by cleanupRoom(), so
     * getSelectedAudioDevice() returns null while no room has been built.
     */
    private var audioSwitchHandler: AudioSwitchHandler? = null

    /**
     * Saved only after a successful connect and read when a room is rebuilt; cleanupRoom() clears
     * both, after which renewTokenAndConnect() and a rebuild refuse to run.
     */
    private var currentServerUrl: String? = null
    private var currentToken: String? = null

    // ====== 初始化 & 生命周期 ======

    /**
     * 初始化管理器（应用启动时调用一次）
     */
    @JvmStatic
    fun init(context: Context, debug: Boolean = false) {
        // Only the application context is kept, so this long-lived object does not hold on to an
        // Activity; calling init() again simply overwrites both values.
        this.appContext = context.applicationContext
        this.debug = debug
        log("ATVoiceChatManager initialized")
    }

    /**
     * 释放所有资源
     */
    @JvmStatic
    fun release() {
        disconnect()
        // The old scope is cancelled only after the disconnect queued on it has run, and a fresh
        // scope serves init() and connect() after release.
        val oldScope = scope
        scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        oldScope.launch { oldScope.cancel() }
        // Listener and context are cleared at once, before the queued disconnect runs; that
        // coroutine uses neither, but any room event handled afterwards reaches no listener.
        listener = null
        appContext = null
        log("ATVoiceChatManager released")
    }

    // ====== 连接管理 ======

    /**
     * 连接到语音房间
     *
     * @param serverUrl LiveKit 服务器地址
     * @param token JWT 访问令牌
     * @param expireAt Token 过期时间戳（毫秒）
     */
    @JvmStatic
    fun connect(serverUrl: String, token: String, expireAt: Long = 0L) {
        // Without init() the failure is reported synchronously and the connection state is left
        // unchanged.
        val ctx = appContext ?: run {
            logE("ATVoiceChatManager not initialized! Call init() first.")
            listener?.onConnectFailed("ATVoiceChatManager not initialized")
            return
        }
        // Only CONNECTED and CONNECTING block this call; a call made while RECONNECTING or
        // DISCONNECTED goes ahead.
        if (connectionState == ATVoiceConnectionState.CONNECTED || connectionState == ATVoiceConnectionState.CONNECTING) {
            logW("Already connected or connecting, disconnect first")
            return
        }

        // Set before the launch, so a second connect() made straight after this one is stopped by
        // the guard above.
        connectionState = ATVoiceConnectionState.CONNECTING

        scope.launch {
            try {
                // Besides building the options, this creates and stores a new audioSwitchHandler.
                val audioOptions = createAudioOptions(ctx)
                val overrides = LiveKitOverrides(audioOptions = audioOptions)

                val roomOptions = RoomOptions(
                    adaptiveStream = false,
                    dynacast = false
                )

                val newRoom = LiveKit.create(
                    appContext = ctx,
                    options = roomOptions,
                    overrides = overrides
                )

                // The room is stored and its events collected before connect() suspends, so events
                // raised while connecting still reach handleRoomEvent. A room left from an earlier
                // connection, e.g. one the server dropped, is released before it is replaced.
                room?.release()
                room = newRoom
                startEventCollection(newRoom)

                // 连接
                newRoom.connect(
                    url = serverUrl,
                    token = token
                )

                // Reached only if connect() returned without throwing; any exception from creating
                // or connecting the room goes to the catch block.
                connectionState = ATVoiceConnectionState.CONNECTED
                // 默认纯听：确保不发布麦克风轨道
                newRoom.localParticipant?.setMicrophoneEnabled(false)
                // The flag is set to true after the call that turns the microphone off, giving the
                // default listen-only mode.
                isMicMuted = true
                // URL and token are stored only on success, so a later rebuild reuses the last
                // pair that actually connected.
                currentServerUrl = serverUrl
                currentToken = token
                log("Connected to voice room: $serverUrl")
                listener?.onConnected()
                // An expireAt of 0, the default, makes scheduleTokenExpiry() do nothing.
                scheduleTokenExpiry(expireAt)

            } catch (e: Exception) {
                logE("Connect failed: ${e.message}")
                connectionState = ATVoiceConnectionState.DISCONNECTED
                listener?.onConnectFailed(e.message ?: "Unknown error")
                // Releases the room stored before connect() suspended, stops its event collection
                // and also clears any URL, token or timer left from an earlier session.
                cleanupRoom()
            }
        }
    }

    /**
     * 断开连接（立即返回）
     *
     * 实际的 [Room.disconnect] 和状态清理在后台协程中执行。
     */
    @JvmStatic
    fun disconnect() {
        // Always queued, even when no room exists; the finally block runs the cleanup whether
        // disconnect succeeds or throws, and no listener callback is made here.
        scope.launch {
            try {
                room?.disconnect()
            } catch (e: Exception) {
                logE("Disconnect error: ${e.message}")
            } finally {
                cleanupRoom()
                // State and microphone flag are reset only after cleanup, so a later connect()
                // starts from the listen-only default again.
                connectionState = ATVoiceConnectionState.DISCONNECTED
                isMicMuted = false
                log("Disconnected from voice room")
            }
        }
    }

    // ====== 麦克风控制 ======

    /**
     * 设置麦克风静音状态（立即返回）
     *
     * @param muted true=禁麦（默认纯听模式），false=开麦
     */
    @JvmStatic
    fun setMicMuted(muted: Boolean) {
        // Checked synchronously, but the room may change before the coroutine runs, which is why
        // the launched code reads room with safe calls.
        if (room == null) {
            logE("setMicMuted failed: not connected")
            return
        }

        scope.launch {
            try {
                if (muted) {
                    room?.localParticipant?.setMicrophoneEnabled(false)
                } else {
                    room?.localParticipant?.setMicrophoneEnabled(true)
                }
                // Reached only when the SDK call did not throw; on an error the flag and the
                // listener are left untouched.
                isMicMuted = muted
                log("Mic muted: $muted")
                // The local identity is reported as an empty string when it is missing.
                listener?.onParticipantMicStateChanged(
                    room?.localParticipant?.identity?.value ?: "",
                    muted
                )
            } catch (e: Exception) {
                logE("setMicMuted error: ${e.message}")
            }
        }
    }

    /**
     * 切换麦克风状态
     */
    @JvmStatic
    fun toggleMic() {
        // Because isMicMuted changes only after the launched coroutine finishes, this reads the
        // last completed state, not one still pending.
        setMicMuted(!isMicMuted)
    }

    // ====== 数据消息 ======

    /**
     * 发送文字消息（通过 LiveKit 数据通道，立即返回）
     *
     * @param message 要发送的文字
     * @param reliable true=可靠传输，false=不可靠传输
     */
    @JvmStatic
    fun sendDataMessage(message: String, reliable: Boolean = true) {
        scope.launch {
            try {
                // Encoded as UTF-8, the same charset handleRoomEvent() uses to decode incoming
                // data.
                val dataBytes = message.toByteArray(Charsets.UTF_8)
                val reliabilityEnum = if (reliable) DataPublishReliability.RELIABLE else DataPublishReliability.LOSSY

                // 不指定 destination identities，默认广播给房间所有参与者
                room?.localParticipant?.publishData(dataBytes, reliabilityEnum)

                // Only the first 100 characters are logged.
                log("Data message sent: ${message.take(100)}")
            } catch (e: Exception) {
                logE("sendDataMessage error: ${e.message}")
            }
        }
    }

    /**
     * 发送文字消息给指定参与者（立即返回）
     *
     * @param message 要发送的文字
     * @param targetIdentities 目标参与者 identity 列表
     * @param reliable true=可靠传输，false=不可靠传输
     */
    @JvmStatic
    fun sendDataMessage(message: String, targetIdentities: List<String>, reliable: Boolean = true) {
        scope.launch {
            try {
                val dataBytes = message.toByteArray(Charsets.UTF_8)
                val reliabilityEnum = if (reliable) DataPublishReliability.RELIABLE else DataPublishReliability.LOSSY
                // Plain strings are wrapped in the SDK's identity type before publishing.
                val identities = targetIdentities.map { Participant.Identity(it) }

                // The third positional argument is passed as null and the wrapped identities as
                // the fourth.
                room?.localParticipant?.publishData(dataBytes, reliabilityEnum, null, identities)

                log("Data message sent to $targetIdentities: ${message.take(100)}")
            } catch (e: Exception) {
                logE("sendDataMessage to targets error: ${e.message}")
            }
        }
    }

    // ====== 状态查询 ======

    /**
     * 选择的音频输出设备名称
     */
    @JvmStatic
    fun getSelectedAudioDevice(): String? {
        // Returns the name of the device the handler currently reports as selected, or null if
        // none.
        val handler = audioSwitchHandler ?: return null
        return handler.selectedAudioDevice?.name
    }

    /**
     * 是否已连接
     */
    @JvmStatic
    fun isConnected(): Boolean = connectionState == ATVoiceConnectionState.CONNECTED

    /**
     * 当前房间内参与者数量（含本地用户）
     */
    @JvmStatic
    fun getParticipantCount(): Int {
        val currentRoom = room ?: return 0
        // For example, two remote participants give 3; with no room the result is 0.
        return currentRoom.remoteParticipants.size + 1 // +1 for local
    }

    /**
     * 获取本地用户 identity
     */
    @JvmStatic
    fun getLocalIdentity(): String? = room?.localParticipant?.identity?.value

    /**
     * 获取参与者列表（本地用户在前，其后为远程参与者）
     */
    @JvmStatic
    fun getParticipants(): List<ATVoiceParticipant> {
        val currentRoom = room ?: return emptyList()
        val list = mutableListOf<ATVoiceParticipant>()

        // 本地用户
        currentRoom.localParticipant.let { local ->
            list.add(ATVoiceParticipant(
                identity = local.identity?.value ?: "",
                metadata = local.metadata,
                isSpeaking = local.isSpeaking,
                isMicMuted = isMicMuted,
                isLocal = true
            ))
        }

        // 远程参与者
        for ((_, remote) in currentRoom.remoteParticipants) {
            // all() is true on an empty list, so a remote with no microphone publication counts as
            // muted; a single unmuted microphone publication makes it false.
            val isMuted = remote.trackPublications.values
                .filter { it.source == Track.Source.MICROPHONE }
                .all { it.muted }

            list.add(ATVoiceParticipant(
                identity = remote.identity?.value ?: "",
                metadata = remote.metadata,
                isSpeaking = remote.isSpeaking,
                isMicMuted = isMuted,
                isLocal = false
            ))
        }

        return list
    }

    // ====== 监听器 ======

    @JvmStatic
    fun setListener(listener: ATVoiceChatListener?) {
        // The same listener stays in place across reconnects and rebuilds; passing null turns all
        // callbacks off.
        this.listener = listener
    }

    // ====== 内部方法 ======

    private fun createAudioHandler(context: Context): AudioSwitchHandler {
        // Configures output as normal-mode media playback of speech and leaves audio routing
        // unforced; the handler is stored as a side effect so getSelectedAudioDevice() can read
        // it, and each call replaces the previous one.
        return AudioSwitchHandler(context).apply {
            setAudioMode(AudioManager.MODE_NORMAL)
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            setAudioAttributeUsageType(AudioAttributes.USAGE_MEDIA)
            setAudioAttributeContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            setForceHandleAudioRouting(false)
            this@ATVoiceChatManager.audioSwitchHandler = this
        }
    }

    /**
     * 创建 AudioOptions：媒体音频输出，录音源为 MIC
     */
    private fun createAudioOptions(context: Context): AudioOptions {
        // Arguments are positional: media audio type, the new audio handler, null, and a builder
        // callback that sets the recording source to the device microphone.
        return AudioOptions(
            AudioType.MediaAudioType(),
            createAudioHandler(context),
            null,
            { builder ->
                builder.setAudioSource(MediaRecorder.AudioSource.MIC)
            }
        )
    }

    private fun startEventCollection(room: Room) {
        // Collection runs on the Main-dispatcher scope, so handleRoomEvent() runs there too and
        // touches the shared fields from that thread.
        eventCollectJob?.cancel()
        eventCollectJob = scope.launch {
            room.events.events.collect { event ->
                handleRoomEvent(event)
            }
        }
    }

    /**
     * Events whose participant has no identity are dropped via the early returns, and event types
     * not listed fall through to the empty else.
     */
    private fun handleRoomEvent(event: RoomEvent) {
        when (event) {
            is RoomEvent.ParticipantConnected -> {
                val identity = event.participant.identity?.value ?: return
                val metadata = event.participant.metadata
                log("Participant joined: $identity")
                listener?.onParticipantJoined(identity, metadata)
            }
            is RoomEvent.ParticipantDisconnected -> {
                val identity = event.participant.identity?.value ?: return
                log("Participant left: $identity")
                listener?.onParticipantLeft(identity)
            }
            is RoomEvent.ActiveSpeakersChanged -> {
                // Speakers without an identity are left out of the list.
                val speakers = event.speakers.mapNotNull { it.identity?.value }
                listener?.onActiveSpeakersChanged(speakers)
            }
            is RoomEvent.DataReceived -> {
                val text = String(event.data, Charsets.UTF_8)
                // A message with no sending participant is reported as coming from "unknown".
                val from = event.participant?.identity?.value ?: "unknown"
                log("Data received from $from: ${text.take(100)}")
                listener?.onDataMessageReceived(text, from)
            }
            is RoomEvent.Disconnected -> {
                // Only the state changes here; the room, the URL and the token are kept until
                // disconnect(), release() or the next connect().
                connectionState = ATVoiceConnectionState.DISCONNECTED
                val reason = event.reason.name
                log("Room disconnected: $reason")
                listener?.onDisconnected(reason)
            }
            is RoomEvent.Reconnecting -> {
                connectionState = ATVoiceConnectionState.RECONNECTING
                log("Reconnecting...")
                listener?.onReconnecting()
            }
            is RoomEvent.Reconnected -> {
                // 重连后重建房间，并恢复之前的麦克风状态
                val wasMicEnabled = !isMicMuted
                log("Reconnected -> rebuild room, wasMicEnabled=$wasMicEnabled")
                reconnectWithFreshRoom(wasMicEnabled)
            }
            is RoomEvent.TrackMuted -> {
                val identity = event.participant.identity?.value ?: return
                // Local tracks are skipped because local mic state is tracked through
                // setMicMuted(); remote tracks are not filtered by source, so any remote track
                // mute is reported as a mic change.
                if (event.participant is LocalParticipant) return
                listener?.onParticipantMicStateChanged(identity, true)
            }
            is RoomEvent.TrackUnmuted -> {
                val identity = event.participant.identity?.value ?: return
                if (event.participant is LocalParticipant) return
                listener?.onParticipantMicStateChanged(identity, false)
            }
            is RoomEvent.TrackPublished -> {
                val identity = event.participant.identity?.value ?: return
                // Only remote microphone publications are reported, with their mute state at the
                // time of publishing.
                if (event.participant !is LocalParticipant && event.publication.source == Track.Source.MICROPHONE) {
                    val muted = event.publication.muted
                    log("Track published by $identity, muted=$muted")
                    listener?.onParticipantMicStateChanged(identity, muted)
                }
            }
            is RoomEvent.TrackSubscriptionFailed -> {
                // Subscription failures are only logged and never reach the listener.
                logE("Track subscription failed: sid=${event.sid}, error=${event.exception.message}")
            }
            is RoomEvent.TrackUnpublished -> {
                // A remote unpublish of any track source is reported as the participant being
                // muted.
                val identity = event.participant.identity?.value ?: return
                if (event.participant is LocalParticipant) return
                log("Track unpublished by $identity")
                listener?.onParticipantMicStateChanged(identity, true)
            }
            is RoomEvent.ParticipantPermissionsChanged -> {
                val identity = event.participant.identity?.value ?: return
                // Missing permissions count as canPublish = false.
                val canPublish = event.participant.permissions?.canPublish ?: false
                if (event.participant is LocalParticipant) {
                    log("Local permission changed: canPublish=$canPublish")
                    listener?.onLocalPermissionChanged(canPublish)
                } else {
                    // Same rule as getParticipants(): no microphone publication at all counts as
                    // muted.
                    val micMuted = event.participant.trackPublications.values
                        .filter { it.source == Track.Source.MICROPHONE }
                        .all { it.muted }
                    log("Remote $identity permission changed: canPublish=$canPublish, micMuted=$micMuted")
                    listener?.onParticipantMicStateChanged(identity, micMuted)
                }
            }
            is RoomEvent.RoomMetadataChanged -> {
                listener?.onRoomMetadataChanged(event.newMetadata)
            }
            else -> {}
        }
    }

    /**
     * 销毁旧房间，创建新房间并用当前地址和 Token 连接，然后恢复麦克风状态
     */
    private fun reconnectWithFreshRoom(wasMicEnabled: Boolean, onDone: (() -> Unit)? = null) {
        // Both precondition failures return silently, with no listener callback and without
        // running onDone.
        val ctx = appContext ?: run {
            logE("reconnectWithFreshRoom failed: appContext null")
            return
        }
        val url = currentServerUrl
        val token = currentToken
        if (url == null || token == null) {
            logE("reconnectWithFreshRoom failed: url/token null")
            return
        }

        scope.launch {
            try {
                // State stays CONNECTING for the whole rebuild and becomes CONNECTED only after
                // the new room connects.
                connectionState = ATVoiceConnectionState.CONNECTING
                // Collection is cancelled before the old room is disconnected, so events the old
                // room raises while shutting down are no longer handled.
                eventCollectJob?.cancel()
                eventCollectJob = null
                try {
                    // Errors from the old room's disconnect are swallowed so the rebuild still
                    // goes on.
                    room?.disconnect()
                } catch (e: Exception) {
                    // 旧房间断开失败不影响重建
                }
                room?.release()
                room = null

                // Builds fresh audio options, which also replaces audioSwitchHandler, and uses the
                // same room options as connect().
                val overrides = LiveKitOverrides(audioOptions = createAudioOptions(ctx))
                val roomOptions = RoomOptions(
                    adaptiveStream = false,
                    dynacast = false
                )
                val newRoom = LiveKit.create(
                    appContext = ctx,
                    options = roomOptions,
                    overrides = overrides
                )

                // Stored and collected before connect() suspends, as in connect(), so events
                // raised while connecting are handled.
                room = newRoom
                startEventCollection(newRoom)

                newRoom.connect(
                    url = url,
                    token = token
                )

                connectionState = ATVoiceConnectionState.CONNECTED
                // For example, if the mic was on before, it is enabled again and isMicMuted
                // becomes false.
                newRoom.localParticipant?.setMicrophoneEnabled(wasMicEnabled)
                isMicMuted = !wasMicEnabled
                log("reconnectWithFreshRoom done, micEnabled=$wasMicEnabled")
                listener?.onConnected()
                // onDone runs only after a successful rebuild; renewTokenAndConnect() uses it to
                // re-arm the token timer.
                onDone?.invoke()
            } catch (e: Exception) {
                // Unlike connect(), this path does not call cleanupRoom(), so the new room, its
                // event collection, the URL and the token stay in place.
                logE("reconnectWithFreshRoom failed: ${e.message}")
                connectionState = ATVoiceConnectionState.DISCONNECTED
                listener?.onConnectFailed(e.message ?: "reconnect failed")
            }
        }
    }

    /**
     * The timer and event collection are cancelled before the room is released, and clearing URL
     * and token stops later rebuilds until connect() succeeds again.
     */
    private fun cleanupRoom() {
        tokenExpiryJob?.cancel()
        tokenExpiryJob = null
        eventCollectJob?.cancel()
        eventCollectJob = null
        room?.release()
        room = null
        currentServerUrl = null
        currentToken = null
        audioSwitchHandler = null
    }

    /**
     * All three log helpers do nothing unless debug was set in init().
     */
    private fun log(msg: String) {
        if (debug) Log.i(TAG, msg)
    }

    private fun logW(msg: String) {
        if (debug) Log.w(TAG, msg)
    }

    private fun logE(msg: String) {
        if (debug) Log.e(TAG, msg)
    }
    // Token expiry
    private var tokenExpiryJob: Job? = null


/**
 * 更新 Token 并重连，恢复麦克风状态
 *
 * 销毁旧房间、创建新房间并重新连接。
 * 重连后根据重连前的麦克风状态自动恢复。
 *
 * @param newToken 新的 JWT Token
 * @param expireAt 新 Token 过期时间戳（毫秒）
 */
@JvmStatic
fun renewTokenAndConnect(newToken: String, expireAt: Long = 0L) {
    // A saved URL exists only after a successful connect() and until cleanupRoom() runs.
    if (currentServerUrl == null) {
        logE("renewToken failed: no active connection")
        return
    }

    // 1. 保存重连前的麦克风状态
    val wasMicEnabled = !isMicMuted

    // The new token is stored before the rebuild so reconnectWithFreshRoom() reads it, and it
    // stays stored even if that rebuild fails.
    currentToken = newToken

    // The timer is re-armed only after a successful rebuild; on failure the previous timer is left
    // running.
    log("renewTokenAndConnect -> rebuild room, wasMicEnabled=$wasMicEnabled")

    // 销毁旧房间，创建新房间，连接，恢复麦克风
    reconnectWithFreshRoom(wasMicEnabled) {
        // 重连完成后重新调度 Token 过期
        scheduleTokenExpiry(expireAt)
    }
}

/**
 * 调度 Token 过期提醒（提前 3 分钟回调）
 */
private fun scheduleTokenExpiry(expireAt: Long) {
    // Any earlier timer is cancelled first, so at most one is pending, and none is left when the
    // checks below return early.
    tokenExpiryJob?.cancel()
    tokenExpiryJob = null

    // 0, the default, means no expiry time was given.
    if (expireAt <= 0L) {
        log("scheduleTokenExpiry skipped: no expireAt provided")
        return
    }

    val now = System.currentTimeMillis()
    if (expireAt <= now) {
        logW("scheduleTokenExpiry: token is already expired")
        return
    }

    // Example: a token expiring 10 minutes from now gives 600000 - 180000 = 420000 ms, so the
    // callback fires about 7 minutes from now.
    val delayMs = expireAt - now - 3 * 60 * 1000L // 提前 3 分钟

    // Example: 2 minutes left gives 120000 - 180000 = -60000, so the listener is told at once and
    // no job is started.
    if (delayMs <= 0) {
        logW("scheduleTokenExpiry: token already within 3min of expiry, triggering immediately")
        listener?.onTokenExpiring()
        return
    }

    log("scheduleTokenExpiry: will fire in ${delayMs / 1000}s (expireAt=$expireAt)")

    // Ends early when cleanupRoom(), the next scheduleTokenExpiry() or release()'s cancellation of
    // the old scope cancels it.
    tokenExpiryJob = scope.launch {
        delay(delayMs)
        log("Token expiring soon, notifying listener")
        listener?.onTokenExpiring()
    }
}

}
