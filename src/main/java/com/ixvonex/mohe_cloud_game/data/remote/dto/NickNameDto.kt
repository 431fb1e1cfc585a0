/*
 * The nickname, sent under the JSON key default and empty when absent.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

data class NickNameDto(
    val default: String = ""
)
