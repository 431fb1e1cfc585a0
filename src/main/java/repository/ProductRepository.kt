/*
 * Reads the product SKUs, as a config entry whose value is their list.
 */
package repository

import com.ixvonex.mohe_cloud_game.data.remote.dto.ConfigDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ProductSku

interface ProductRepository {
    suspend fun getProductDetail(): Result<ConfigDto<List<ProductSku>>>
}
