/*
 * Holds one FAQ entry's question and its answer text.
 */
package com.ixvonex.mohe_cloud_game.domain.model

data class FaqItem(
    val question: String,
    val answer: String
)
