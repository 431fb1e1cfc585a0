package com.ixvonex.mohe_cloud_game.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import com.ixvonex.mohe_cloud_game.data.repository.InputDeviceRepositoryImpl
import com.ixvonex.mohe_cloud_game.keyboard.constants.AppVirtualOperateType
import com.ixvonex.mohe_cloud_game.keyboard.model.ControllerInfo
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.KeyboardSquareFragment
import kotlinx.coroutines.launch
import session.UserSession
import toast.ToastUtils

/**
 * The input controls laid over the game, shared by CloudGameActivity's pages: which virtual
 * device (keyboard or gamepad) is connected, and the device layout picked in the selector. The
 * selector's list (the session game's official layouts and the user's own, of one type: 1 keyboard,
 * 2 gamepad) is used, copied, deleted and created through InputDeviceRepositoryImpl.
 */
class InputDeviceViewModel : ViewModel() {
    private var operateType = AppVirtualOperateType.APP_KEYBOARD

    /** (success, message, device type) of the last connect, until cleared. */
    private val _connectResult = MutableLiveData<Triple<Boolean, String?, AppVirtualOperateType>?>()
    val connectResult: LiveData<Triple<Boolean, String?, AppVirtualOperateType>?> = _connectResult

    private val _selectedDevice = MutableLiveData<InputDeviceDto?>()
    val selectedDevice: LiveData<InputDeviceDto?> = _selectedDevice

    fun currentOperateType(): AppVirtualOperateType = operateType

    /** Connects the other device: gamepad after keyboard, keyboard after gamepad. */
    fun switchControlMode() {
        connectDevice(
            deviceType = if (operateType == AppVirtualOperateType.APP_KEYBOARD) AppVirtualOperateType.APP_STICK_XBOX
            else AppVirtualOperateType.APP_KEYBOARD
        )
    }

    fun connectDevice(deviceType: AppVirtualOperateType) {
        operateType = deviceType
        _connectResult.value = Triple(true, null, deviceType)
    }

    fun clearConnectResult() {
        _connectResult.value = null
    }

    private val repository = InputDeviceRepositoryImpl.get()
    private var currentDeviceId = ""

    private val _devices = MutableLiveData<List<InputDeviceDto>>()
    val devices: LiveData<List<InputDeviceDto>> = _devices

    /** The layout in use; "" when none is. */
    fun currentDeviceId(): String = currentDeviceId

    fun setCurrentDeviceId(id: String) {
        currentDeviceId = id
    }

    fun loadDevices(type: Int) {
        viewModelScope.launch {
            repository.getAllKeyboard(UserSession.getGameId().orEmpty(), type)
                .onSuccess { _devices.value = it.official + it.custom }
                .onFailure(::showError)
        }
    }

    /**
     * Uses [device] in the game and connects its kind of control, then calls [onUsed]; a refusal
     * is shown and changes nothing.
     */
    fun useDevice(device: InputDeviceDto, onUsed: () -> Unit) {
        viewModelScope.launch {
            repository.useInputDevice(device.id).collect { result ->
                result.onSuccess {
                    currentDeviceId = device.id
                    connectDevice(if (device.type == KeyboardSquareFragment.GAMEPAD_DEVICE_TYPE) AppVirtualOperateType.APP_STICK_XBOX else AppVirtualOperateType.APP_KEYBOARD)
                    _selectedDevice.value = device
                    onUsed()
                }.onFailure(::showError)
            }
        }
    }

    fun copyDevice(device: InputDeviceDto) {
        viewModelScope.launch {
            repository.onCopyInputDevice(device.id).onSuccess { loadDevices(device.type) }.onFailure(::showError)
        }
    }

    fun deleteDevice(device: InputDeviceDto) {
        viewModelScope.launch {
            repository.onDeleteInputDevice(device).collect { result ->
                result.onSuccess {
                    if (device.id == currentDeviceId) currentDeviceId = ""
                    loadDevices(device.type)
                }.onFailure(::showError)
            }
        }
    }

    /** Creates an empty layout of [type] for the session's game, named after its kind. */
    fun createDevice(type: Int) {
        viewModelScope.launch {
            val name = if (type == KeyboardSquareFragment.GAMEPAD_DEVICE_TYPE) "自定义手柄" else "自定义键盘"
            repository.createKeyboard(ControllerInfo(type = type, name = name)).collect { result ->
                result.onSuccess { loadDevices(type) }.onFailure(::showError)
            }
        }
    }

    private fun showError(error: Throwable) {
        ToastUtils.show(error.message ?: "操作失败")
    }
}
