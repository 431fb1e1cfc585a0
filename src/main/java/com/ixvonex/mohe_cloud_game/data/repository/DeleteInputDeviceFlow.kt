/*
 * Deletes a keyboard by its id and emits one Result: true on an HTTP success status, otherwise a
 * failure carrying the status code or the thrown exception.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.Result

private fun deleteInputDeviceFlow(
    dto: InputDeviceDto,
    impl: InputDeviceRepositoryImpl
): Flow<Result<Boolean>> = flow {
    runCatching {
        impl.api.deleteKeyboard(hashMapOf<String, Any>("app_keyboard_id" to dto.id))
    }.onSuccess { response ->
        if (response.isSuccessful) emit(Result.success(true))
        else emit(Result.failure(Exception(response.code().toString())))
    }.onFailure {
        emit(Result.failure(it))
    }
}
