package com.ixvonex.mohe_cloud_game.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * One page of a list: data holds the page's items, total the count of all items.
 */
data class PageResponse<T>(
    val data: T? = null,
    val total: Int = 0,
    @SerializedName("page_num")
    val pageNum: Int = 1,
    @SerializedName("page_size")
    val pageSize: Int = 0
)
