/*
 * Wraps the keyboard and input-device endpoints of the shared API client and turns each HTTP
 * response into a Kotlin Result. Flow-returning methods emit exactly one Result per collection,
 * while suspend methods build theirs with runCatching so that any thrown exception becomes a
 * failure. Keyboard payloads are passed through KeyboardDataCorrector before they are handed back.
 * Callers share one lazily created instance obtained from the companion's get(), and deleting and
 * creating are handed to helper functions that receive this repository.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import com.ixvonex.mohe_cloud_game.data.remote.dto.AppStartKeyboardDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.GameKeyboardInfoDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PageResponse
import com.ixvonex.mohe_cloud_game.data.remote.dto.ToggleFavoriteResultDto
import com.ixvonex.mohe_cloud_game.keyboard.model.ControllerInfo
import domain.InputDeviceRepository
import dtoToDomain.KeyboardDataCorrector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mapper.InputDeviceListMapper
import network.ApiClient
import service.ApiService

class InputDeviceRepositoryImpl : InputDeviceRepository {

    /**
     * Built once when the instance is constructed; because get() keeps a single instance, every
     * caller of get() uses this same client.
     */
    internal val api: ApiService = ApiClient.apiService()

    companion object {
        // Volatile lets other threads see the published instance, and the second null check inside
        // synchronized stops two threads that both saw null from each building one.
        @Volatile
        private var instance: InputDeviceRepository? = null
        fun get(): InputDeviceRepository {
            return instance ?: synchronized(this) {
                instance ?: InputDeviceRepositoryImpl().also { instance = it }
            }
        }
    }

    // A refusal is emitted as a failure with the server's message.
    override fun useInputDevice(inputDeviceId: String): Flow<Result<Boolean>> = flow {

        emit(runCatching {
            val body = api.useInputDevice(inputDeviceId).body()
            // A server code of 0 yields true; any other code throws with the server message. A
            // null body also throws, since null is not 0, and then the message is null. The
            // emitted Result is therefore never success(false).
            body?.code == 0 || throw Exception(body?.msg)
        })
    }


    override fun onDeleteInputDevice(inputDeviceDto: InputDeviceDto): Flow<Result<Boolean>> {

        // The work is done by onDeleteInputDeviceFlow, which receives this repository.
        return onDeleteInputDeviceFlow(inputDeviceDto, this)


    }

    override fun getController(appId: String): Flow<Result<String>> = flow {
        emit(try {
            val response = api.fetchKeyboards(appId)
            if (response.isSuccessful) {
                // Only the HTTP status decides the outcome; the body is not read, and success
                // always carries an empty string.
                Result.success("")
            } else {
                Result.failure(Exception("Network error: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        })
    }

    override suspend fun getKeyboardInfo(inputDeviceId: Int):
            Result<InputDeviceDto> = runCatching {
        val response = api.getInputDeviceInfo(inputDeviceId.toString())
        // The data check runs before the status check, so a response without data fails here with
        // the HTTP status message whatever its status.
        val dto: InputDeviceDto = response.body()?.data
            ?: throw Exception(response.message())
        if (response.isSuccessful) {
            KeyboardDataCorrector.correctInputDevice(dto)
        } else {
            throw Exception(response.message())
        }

    }

    override fun getKeyboard(userId: String): Flow<Result<List<InputDeviceDto>>> = flow {
        try {
            // 调用 API 获取数据
            val response = api.fetchKeyboards(userId)
            // 检查响应是否成功
            if (response.isSuccessful) {
                val responseBody = response.body()
                // All three conditions must hold. For example, HTTP 200 with code 1 and msg "busy"
                // emits a failure with "busy", and a null body emits "Unknown error".
                if (responseBody != null && responseBody.code == 0 && responseBody.data != null) {
                    // The mapper converts the raw data first, and then each device in its
                    // inputDevices list is corrected one by one.
                    val dtos = InputDeviceListMapper.toDomain(responseBody.data).inputDevices
                    val result = dtos.map { dto ->
                        KeyboardDataCorrector.correctInputDevice(dto)
                    }
                    emit(Result.success(result))
                } else {
                    val errorMessage = responseBody?.msg ?: "Unknown error"
                    emit(Result.failure(Exception(errorMessage)))
                }
            } else {
                // 请求失败
                emit(Result.failure(Exception("Network error: ${response.code()}")))
            }
        } catch (e: Exception) {
            // 捕获网络异常或其他异常
            emit(Result.failure(e))
        }
    }


    override suspend fun getShareKeyboards(
        appId: String,
        keyboardType: Int,
        sortBy: String,
        sortOrder: String,
        pageNum: Int,
        pageSize: Int,
        keyword: String
    ): Result<PageResponse<List<InputDeviceDto>>>
    = runCatching {
        // appId.toInt() throws for non-numeric text such as "12a", which runCatching returns as a
        // failure before any request is sent.
        val params = hashMapOf<String, Any>(
            "type" to keyboardType,
            "app_id" to appId.toInt(),
            "sort_by" to sortBy,
            "sort_order" to sortOrder,
            "page_num" to pageNum,
            "page_size" to pageSize
        )
        // The name filter is added only for a non-empty keyword, so an empty keyword lists without
        // filtering.
        if (keyword.isNotEmpty()) {
            params["name"] = keyword
        }


        val response = api.getShareKeyboardList(params)
        val pageResponse = response.body()?.data
        if (response.isSuccessful && pageResponse != null) {
            // If the page's inner list is null, the result stays null. The copy keeps the page's
            // other fields and swaps in only the corrected list.
            val result = pageResponse.data?.map { dto ->
                KeyboardDataCorrector.correctInputDevice(dto)
            }
            pageResponse.copy(data = result)
        } else {
            throw Exception(response.message())
        }
    }


    override suspend fun getAllKeyboard(appId: String, keyboardType: Int):
            Result<GameKeyboardInfoDto> = runCatching {
        // As in getShareKeyboards, a non-numeric appId fails here before the request is made.
        val params = hashMapOf<String, Any>(
            "type" to keyboardType,
            "app_id" to appId.toInt()
        )
        val response = api.getGameKeyboardInfo(params)
        val dto = response.body()?.data
            ?: throw Exception(response.message())
        if (response.isSuccessful) {
            KeyboardDataCorrector.correctGameKeyboardInfo(dto)
        } else {
            throw Exception(response.message())
        }

    }

    override suspend fun shareAppKeyboard(appKeyboardId: String):
            Result<Any> = runCatching {
        val params = hashMapOf<String, Any>(
            "app_keyboard_id" to appKeyboardId
        )
        val response = api.shareAppKeyboard(params)
        // The data is returned untyped as Any; missing data and an unsuccessful status both fail
        // with the HTTP status message.
        val content = response.body()?.data
            ?: throw Exception("${response.message()}")
        if (response.isSuccessful) {
            content
        } else {
            throw Exception("${response.message()}")
        }
    }

    override suspend fun deleteAppKeyboard(appKeyboardId: String):
            Result<Boolean> = runCatching {
        val params = hashMapOf<String, Any>(
            "app_keyboard_id" to appKeyboardId
        )
        val response = api.deleteAppKeyboard(params)
        // The data value serves only as a presence check. Success is reported as true and the
        // payload is dropped.
        val content = response.body()?.data
            ?: throw Exception("${response.message()}")
        if (response.isSuccessful) {
            true
        } else {
            throw Exception("${response.message()}")
        }
    }

    override fun createKeyboard(info: ControllerInfo): Flow<Result<InputDeviceDto>> {
        // Creation is done by createKeyboardFlow, which receives this repository.
        return createKeyboardFlow(info, this)
    }


    override fun getAppStartInputDevice(appId: String): Flow<Result<AppStartKeyboardDto>> = flow {
        // Only the API call is wrapped; if it throws, the exception is emitted as a failure.
        runCatching {
            api.getAppStartKeyboard(appId)
        }.onSuccess { response ->
            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody != null && responseBody.code == 0 && responseBody.data != null) {
                    // Only after the server code is 0 and data is present is the start keyboard
                    // corrected and emitted.
                    val result = KeyboardDataCorrector.correctAppStartKeyboard(responseBody.data)
                    emit(Result.success(result))
                } else {
                    val errorMessage = responseBody?.msg ?: "Unknown error"
                    emit(Result.failure(Exception(errorMessage)))
                }
            } else {
                // An HTTP-level failure carries the status message rather than the server's msg
                // field.
                emit(Result.failure(Exception("${response.message()}")))
            }
        }.onFailure {
            emit(Result.failure(it))
        }
    }

    override suspend fun toggleFavoriteKeyboard(appKeyboardId: String):
            Result<ToggleFavoriteResultDto> = runCatching {
        val params = hashMapOf<String, Any>(
            "app_keyboard_id" to appKeyboardId
        )
        val response = api.toggleFavoriteKeyboard(params)
        // The toggle outcome is returned only when data is present and the status is successful.
        val content = response.body()?.data
            ?: throw Exception("${response.message()}")
        if (response.isSuccessful) {
            content
        } else {
            throw Exception("${response.message()}")
        }
    }

    override suspend fun updateKeyboard(
        appKeyboardId: String,
        info: ControllerInfo,
        name: String
    ): Result<Boolean> = runCatching {
        // The ControllerInfo object goes into the map as is, alongside the new name, under the
        // keyboard id.
        val params = hashMapOf<String, Any>(
            "app_keyboard_id" to appKeyboardId,
            "content" to info,
            "name" to name
        )
        val response = api.updateKeyboard(params)
        // As in deleteAppKeyboard, missing data fails the update even when the status is
        // successful.
        val content = response.body()?.data
            ?: throw Exception("${response.message()}")
        if (response.isSuccessful) {
            true
        } else {
            throw Exception("${response.message()}")
        }
    }

    override suspend fun unShareAppKeyboard(appKeyboardId: String):
            Result<Any> = runCatching {
        val params = hashMapOf<String, Any>(
            "app_keyboard_id" to appKeyboardId
        )
        val response = api.unShareAppKeyboard(params)
        // Same checks as shareAppKeyboard: the payload is returned as Any, and missing data or an
        // unsuccessful status fails with the status message.
        val content = response.body()?.data
            ?: throw Exception("${response.message()}")
        if (response.isSuccessful) {
            content
        } else {
            throw Exception("${response.message()}")
        }
    }

    override suspend fun onCopyInputDevice(appKeyboardId: String): Result<Boolean> = runCatching {
        val params = hashMapOf<String, Any>(
            "app_keyboard_id" to appKeyboardId
        )
        val response = api.copyAppKeyboard(params)
        // Copying needs both data and a successful status, and only true is returned.
        val content = response.body()?.data
            ?: throw Exception("${response.message()}")
        if (response.isSuccessful) {
            true
        } else {
            throw Exception("${response.message()}")
        }
    }
}
