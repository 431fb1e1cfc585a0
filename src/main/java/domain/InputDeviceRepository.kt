/*
 * Contract for keyboard (input device) data: using, creating, copying, sharing, favoriting,
 * updating and deleting layouts, and reading a user's, a game's or the shared square's. Calls that
 * return Flow deliver their Result through a stream; the suspend ones return a single Result.
 */
package domain

import com.ixvonex.mohe_cloud_game.data.remote.dto.AppStartKeyboardDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.GameKeyboardInfoDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PageResponse
import com.ixvonex.mohe_cloud_game.data.remote.dto.ToggleFavoriteResultDto
import com.ixvonex.mohe_cloud_game.keyboard.model.ControllerInfo
import kotlinx.coroutines.flow.Flow

interface InputDeviceRepository {
    fun useInputDevice(inputDeviceId: String): Flow<Result<Boolean>>
    fun onDeleteInputDevice(inputDeviceDto: InputDeviceDto): Flow<Result<Boolean>>
    fun getController(appId: String): Flow<Result<String>>
    /**
     * Takes the id as an Int, unlike the String ids of the other calls.
     */
    suspend fun getKeyboardInfo(inputDeviceId: Int): Result<InputDeviceDto>
    fun getKeyboard(userId: String): Flow<Result<List<InputDeviceDto>>>
    /**
     * One page of the shared square, filtered by keyboard type and keyword and ordered by sortBy
     * in sortOrder; pageNum and pageSize pick the page.
     */
    suspend fun getShareKeyboards(
        appId: String,
        keyboardType: Int,
        sortBy: String,
        sortOrder: String,
        pageNum: Int,
        pageSize: Int,
        keyword: String
    ): Result<PageResponse<List<InputDeviceDto>>>
    /**
     * The official and custom layouts of one game, both lists held in GameKeyboardInfoDto.
     */
    suspend fun getAllKeyboard(appId: String, keyboardType: Int): Result<GameKeyboardInfoDto>
    suspend fun shareAppKeyboard(appKeyboardId: String): Result<Any>
    suspend fun unShareAppKeyboard(appKeyboardId: String): Result<Any>
    suspend fun deleteAppKeyboard(appKeyboardId: String): Result<Boolean>
    suspend fun onCopyInputDevice(appKeyboardId: String): Result<Boolean>
    fun createKeyboard(info: ControllerInfo): Flow<Result<InputDeviceDto>>
    fun getAppStartInputDevice(appId: String): Flow<Result<AppStartKeyboardDto>>
    suspend fun toggleFavoriteKeyboard(appKeyboardId: String): Result<ToggleFavoriteResultDto>
    /**
     * Sends a new layout and name for an existing keyboard.
     */
    suspend fun updateKeyboard(appKeyboardId: String, info: ControllerInfo, name: String): Result<Boolean>
}
