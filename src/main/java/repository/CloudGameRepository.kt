/*
 * Reads the item config, and the queue's member count for one queue flag.
 */
package repository

import com.ixvonex.mohe_cloud_game.data.remote.dto.ItemConfigDto

interface CloudGameRepository {
    suspend fun getItemConfig(): Result<ItemConfigDto>
    suspend fun getQueueMemberCount(flag: Int): Int
}
