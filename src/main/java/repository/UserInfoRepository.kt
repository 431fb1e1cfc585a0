/*
 * Contract for the user's account data: play time, membership, cloud disk, cloud save, item cards
 * and session play time. getGameDuration streams its Result, getGameDurationOrNull answers with a
 * nullable value, and membershipConfig and membershipCreate return no Result.
 */
package repository

import com.ixvonex.mohe_cloud_game.data.remote.dto.CloudDiskStatusDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PlayTimeInfoDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.UserInfoDto
import com.ixvonex.mohe_cloud_game.model.CloudSaveData
import domain.GameDuration
import itemcard.ItemCardSummary
import kotlinx.coroutines.flow.Flow

interface UserInfoRepository {
    fun getGameDuration(userId: String): Flow<Result<GameDuration>>
    suspend fun getGameDurationOrNull(userId: String): GameDuration?
    suspend fun membershipConfig(): Boolean
    suspend fun getCloudDiskStatus(userId: Long): Result<CloudDiskStatusDto>
    suspend fun getUserInfo(): Result<UserInfoDto>
    suspend fun membershipCreate()
    suspend fun useItemCard(itemCardType: Int, playToken: String?): Result<Boolean>
    suspend fun getPlayTimeInfo(playToken: String, queueFlag: Int): Result<PlayTimeInfoDto>
    suspend fun getCurrentUseCloudSave(appId: Int, packageName: String): Result<CloudSaveData>
    /**
     * Either filter may be null.
     */
    suspend fun getItemCardSummary(itemCardId: Int?, itemCardType: Int?): Result<List<ItemCardSummary>>
}
