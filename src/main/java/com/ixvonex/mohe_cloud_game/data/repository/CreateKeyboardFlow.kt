/*
 * Creates an input device on the server from a controller layout as a cold flow: each collection
 * stamps the session's user and game ids onto the info, sends the info inside a request map, and
 * emits one Result holding either the mapped device or the failure.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import com.ixvonex.mohe_cloud_game.keyboard.model.ControllerInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.Result
import mapper.InputDeviceMapper
import session.UserSession

internal fun createKeyboardFlow(
    info: ControllerInfo,
    impl: InputDeviceRepositoryImpl
): Flow<Result<InputDeviceDto>> = flow {
    emit(try {
        val userId = UserSession.getUserId().orEmpty()
        val gameId = UserSession.getGameId().orEmpty()

        // 1. 设置 info 的必要字段
        info.userId = userId
        info.gameId = gameId

        // 2. 组装 HashMap 请求参数
        val params: HashMap<String, Any> = hashMapOf(
            "user_id" to userId,
            "app_id" to gameId,
            "type" to info.type,
            "kind" to 2,
            "status" to 1,
            "content" to info,
            "image" to "",
            "name" to info.name.toString()
        )

        // 3. 调用接口
        val response = impl.api.create(params)

        if (response.isSuccessful) {
            val result = response.body()
            // Success needs both code 0 and non-null data; code 0 with null data still fails,
            // using the server's msg.
            if (result?.code == 0 && result.data != null) {
                Result.success(InputDeviceMapper.map(result.data))
            } else {
                Result.failure(Exception(result?.msg ?: "Unknown error"))
            }
        } else {
            Result.failure(Exception("Network error: ${response.message()}"))
        }

    } catch (e: Exception) {
        e.printStackTrace()
        Result.failure(e)
    })
}
