package com.ixvonex.mohe_cloud_game.model

import com.google.gson.annotations.SerializedName

/**
 * The cloud save a game uses now.
 */
data class CloudSaveData(
    @SerializedName("archive_id")
    val archiveId: String = "",
    @SerializedName("download_url")
    val downloadUrl: String = "",
    val md5: String = "",
    @SerializedName("update_time")
    val updateTime: Long = 0
)
