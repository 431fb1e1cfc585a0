/*
 * Fetches the prop mall list and hands the fragment one item to show, or null when the fetch
 * fails.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import com.ixvonex.mohe_cloud_game.data.remote.dto.PropMallItemDto
import com.ixvonex.mohe_cloud_game.data.repository.PropMallRepositoryImpl

internal class PropDetailLoader(
    private val fragment: MyCloudGameFragment
) {
    suspend fun load() {
        PropMallRepositoryImpl.getInstance().getPropMallList()
            .onSuccess { list ->
                // Cheapest item of type 2, or null when there is none
                val prop = list.filter { it.type == 2 }.minByOrNull { it.coin }
                // For example, type-2 items costing 30 and 10 coins give the 10-coin item; on a
                // tie, the first in list order is kept.
                fragment.showPropDetail(prop)
            }
            .onFailure {
                fragment.showPropDetail(null)
            }
    }
}

internal suspend fun loadPropDetail(fragment: MyCloudGameFragment) = PropDetailLoader(fragment).load()
