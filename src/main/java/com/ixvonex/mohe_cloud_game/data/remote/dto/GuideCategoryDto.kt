/*
 * A guide category's id and name as the server sends them.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

data class GuideCategoryDto(
    val id: Int = 0,
    val name: String = ""
)
