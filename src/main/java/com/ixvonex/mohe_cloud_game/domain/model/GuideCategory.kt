/*
 * Holds a guide category's numeric id and its display name.
 */
package com.ixvonex.mohe_cloud_game.domain.model

data class GuideCategory(
    val id: Int,
    val name: String
)
