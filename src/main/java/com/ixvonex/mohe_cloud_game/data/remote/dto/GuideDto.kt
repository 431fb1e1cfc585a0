/*
 * One guide's id, title, url and type as the server sends them.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

data class GuideDto(
    val id: Long = 0,
    val title: String = "",
    val url: String = "",
    val type: Int = 0
)
