/*
 * Deletes an input device via the repository's API as a cold flow: each collection sends one
 * request and emits one Result rather than throwing.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import kotlinx.coroutines.flow.flow

fun onDeleteInputDeviceFlow(
    dto: InputDeviceDto,
    impl: InputDeviceRepositoryImpl
) = flow<Result<Boolean>> {
    val res = runCatching {
        val params = HashMap<String, Any>()
        params["app_keyboard_id"] = dto.id
        impl.api.deleteInputDevice(params)
    }
    if (res.isSuccess) {
        res.getOrThrow().let {
            if (it.isSuccessful) {
                emit(Result.success(true))
            } else {
                // A non-successful response fails with its response code as the message.
                emit(Result.failure(Exception(it.code().toString())))
            }
        }
    } else {
        res.exceptionOrNull()?.let {
            emit(Result.failure(it))
        }
    }
}
