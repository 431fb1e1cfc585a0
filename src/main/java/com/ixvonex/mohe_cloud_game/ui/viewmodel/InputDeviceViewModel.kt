package com.ixvonex.mohe_cloud_game.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import com.ixvonex.mohe_cloud_game.keyboard.constants.AppVirtualOperateType

/**
 * The input controls laid over the game, shared by CloudGameActivity's pages: which virtual
 * device (keyboard or gamepad) is connected, and the device layout picked in the selector.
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
}
