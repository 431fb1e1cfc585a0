/*
 * An uploaded file's url, name and size as the server returns them.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

data class UploadResultDto(
    val url: String = "",
    val name: String = "",
    val size: Long = 0
)
