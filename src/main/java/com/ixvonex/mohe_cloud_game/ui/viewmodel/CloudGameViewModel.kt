package com.ixvonex.mohe_cloud_game.ui.viewmodel

import account.CoinConfig
import android.app.Application
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvonex.mohe_cloud_game.AnTongSDK
import com.ixvonex.mohe_cloud_game.data.remote.dto.CloudDiskStatusDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PlayTimeInfoDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PropMallItemDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PropPurchaseResultDto
import com.ixvonex.mohe_cloud_game.data.repository.PropMallRepositoryImpl
import com.ixvonex.mohe_cloud_game.data.repository.UserInfoRepositoryImpl
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.Quality
import com.media.atkit.enums.TouchMode
import itemcard.ItemCardSummary
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import toast.ToastUtils

/**
 * The in-game menu's state, shared by the pages of CloudGameActivity: play time, props and item
 * cards, cloud-save status and the stream and input settings, over the server's repositories and
 * AnTongSDK. Settings are kept in the "cloud_game_settings" preferences.
 */
class CloudGameViewModel(application: Application) : AndroidViewModel(application) {

    /** Whether the user holds any item card (a package of play time). */
    data class MemberStatus(val hasPackage: Boolean)

    private val userRepository = UserInfoRepositoryImpl.getInstance()
    private val propRepository = PropMallRepositoryImpl.getInstance()
    private val prefs = application.getSharedPreferences("cloud_game_settings", Context.MODE_PRIVATE)

    private val _touchMode = MutableLiveData(TouchMode.TOUCH_MODE_SCREEN)
    val touchMode: LiveData<TouchMode> = _touchMode

    private val _propItems = MutableStateFlow<List<PropMallItemDto>?>(null)
    val propItems: StateFlow<List<PropMallItemDto>?> = _propItems

    private val _memberStatus = MutableStateFlow<MemberStatus?>(null)
    val memberStatus: StateFlow<MemberStatus?> = _memberStatus
    private var itemCards: List<ItemCardSummary> = emptyList()

    private val _membershipVisible = MutableLiveData<Boolean>()
    val membershipVisible: LiveData<Boolean> = _membershipVisible

    private val _playTimeInfoFlow = MutableStateFlow<PlayTimeInfoDto?>(null)
    val playTimeInfoFlow: StateFlow<PlayTimeInfoDto?> = _playTimeInfoFlow
    /** elapsedRealtime when the current play-time info arrived; 0 before any. */
    private var playTimeBase = 0L
    private var autoUsed = false

    private val _cloudDiskStatus = MutableStateFlow<CloudDiskStatusDto?>(null)
    val cloudDiskStatus: StateFlow<CloudDiskStatusDto?> = _cloudDiskStatus

    private val _sensitivityPercent = MutableStateFlow(sensitivity())
    val sensitivityPercent: StateFlow<Int> = _sensitivityPercent

    private val _keyboardAlpha = MutableLiveData(prefs.getInt(KEY_KEYBOARD_ALPHA, 50))
    val keyboardAlpha: LiveData<Int> = _keyboardAlpha

    private val _uploadFailed = MutableLiveData(false)
    val uploadFailed: LiveData<Boolean> = _uploadFailed
    private var lastUploadAt = 0L

    private fun userId(): Long = AnTongSDK.currentGameParams()?.userId?.toLongOrNull() ?: 0L

    private fun playToken(): String = AnTongSDK.currentGameParams()?.userToken ?: ""

    fun loadCloudDiskStatus() {
        viewModelScope.launch {
            _cloudDiskStatus.value = userRepository.getCloudDiskStatus(userId()).getOrNull()
        }
    }

    fun loadPlayTimeInfo() {
        viewModelScope.launch {
            userRepository.getPlayTimeInfo(playToken(), AnTongSDK.queueFlag).onSuccess {
                playTimeBase = SystemClock.elapsedRealtime()
                autoUsed = false
                _playTimeInfoFlow.value = it
            }
        }
    }

    /**
     * Every second, the time the current play-time info arrived, once there is one. When the time
     * has run out and "prop_auto_use" is on, an item card is used, once for each info.
     */
    fun playTimeTickFlow(): Flow<Long> = flow {
        while (true) {
            if (playTimeBase > 0) {
                emit(playTimeBase)
                autoUseProp()
            }
            delay(1000)
        }
    }

    private fun autoUseProp() {
        val minutes = _playTimeInfoFlow.value?.duration ?: return
        val left = minutes * 60L - (SystemClock.elapsedRealtime() - playTimeBase) / 1000
        if (minutes > 0 && left <= 0 && !autoUsed && prefs.getBoolean("prop_auto_use", false)) {
            autoUsed = true
            useProp()
        }
    }

    fun loadPropList() {
        viewModelScope.launch {
            _propItems.value = propRepository.getPropMallList().getOrNull()
        }
    }

    fun loadMembershipInfo() {
        viewModelScope.launch {
            _membershipVisible.value = userRepository.membershipConfig()
            userRepository.getItemCardSummary(null, null).onSuccess { cards ->
                itemCards = cards
                _memberStatus.value = MemberStatus(cards.any { it.count > 0 })
            }
        }
    }

    /** Uses the first item card held; on success the play time is reloaded. */
    fun useProp() {
        val card = itemCards.firstOrNull { it.count > 0 }
        if (card == null) {
            ToastUtils.show("暂无可用道具")
            return
        }
        viewModelScope.launch {
            userRepository.useItemCard(card.itemCardType, playToken())
                .onSuccess { used ->
                    ToastUtils.show(if (used) "道具使用成功" else "道具使用失败")
                    if (used) refreshAfterPayment()
                }
                .onFailure { ToastUtils.show(it.message ?: "道具使用失败") }
        }
    }

    /**
     * Buys one of the prop with coins; the server refuses it when the balance is short, and a
     * refusal while the known balance is below the price becomes CoinEvent.InsufficientCoins.
     */
    suspend fun purchaseProp(item: PropMallItemDto): Result<PropPurchaseResultDto> =
        propRepository.purchaseProp(item.id, 1)
            .onSuccess { updateCoin(it.balance); loadMembershipInfo() }
            .onFailure { if (CoinConfig.getCoinBalance() < item.coin) _coinEvents.tryEmit(CoinEvent.InsufficientCoins) }

    /** Events of a coin purchase that fell short, for the page showing coins. */
    sealed class CoinEvent {
        object InsufficientCoins : CoinEvent()
        data class InsufficientCoinsWithBalance(val balance: Long) : CoinEvent()
    }

    private val _coinEvents = MutableSharedFlow<CoinEvent>(extraBufferCapacity = 1)
    val coinEvents: Flow<CoinEvent> = _coinEvents

    /** The coin balance as the server last gave it. */
    fun updateCoin(balance: Long) = CoinConfig.setCoinBalance(balance)

    fun refreshAfterPayment() {
        loadMembershipInfo()
        loadPropList()
        loadPlayTimeInfo()
    }

    fun switchTouchMode() {
        val modes = TouchMode.values()
        _touchMode.value = modes[(touchMode.value!!.ordinal + 1) % modes.size]
    }

    fun switchQuality(quality: Quality) {
        AnTongSDK.switchResolution(quality.resolutionId)
    }

    fun saveQuality(quality: Quality) {
        prefs.edit().putString(KEY_QUALITY, quality.name).apply()
    }

    fun currentQuality(): Quality = Quality.valueOf(prefs.getString(KEY_QUALITY, null) ?: Quality.HQ.name)

    fun sensitivity(): Int = prefs.getInt(KEY_SENSITIVITY, 50)

    /** percent is 0..100; the SDK gets it as is and the label the rounded value. */
    fun setSensitivity(percent: Float) {
        AnTongSDK.setMouseSensitivity(percent)
        prefs.edit().putInt(KEY_SENSITIVITY, percent.roundToInt()).apply()
        _sensitivityPercent.value = percent.roundToInt()
    }

    fun setKeyboardAlpha(alpha: Int) {
        prefs.edit().putInt(KEY_KEYBOARD_ALPHA, alpha).apply()
        _keyboardAlpha.value = alpha
    }

    fun canUploadArchive(): Boolean =
        lastUploadAt == 0L || SystemClock.elapsedRealtime() - lastUploadAt >= UPLOAD_COOLDOWN_MS

    fun uploadCooldownText(): String {
        val left = UPLOAD_COOLDOWN_MS - (SystemClock.elapsedRealtime() - lastUploadAt)
        return "${(left + 999) / 1000}秒"
    }

    /** Asks the cloud device to save the game now; with no game running it fails. */
    fun uploadArchive() {
        if (AnTongSDK.videoView == null) {
            _uploadFailed.value = true
            return
        }
        AnTongSDK.initiativeArchiving()
        lastUploadAt = SystemClock.elapsedRealtime()
        loadCloudDiskStatus()
    }

    fun resetUploadFailed() {
        _uploadFailed.value = false
    }

    companion object {
        private const val KEY_QUALITY = "quality"
        private const val KEY_SENSITIVITY = "mouse_sensitivity"
        private const val KEY_KEYBOARD_ALPHA = "keyboard_alpha"
        private const val UPLOAD_COOLDOWN_MS = 60_000L
    }
}
