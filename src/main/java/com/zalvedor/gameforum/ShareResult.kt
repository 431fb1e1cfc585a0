/*
 * Closed set of share-sheet outcomes: data cases report favorite, follow, report or
 * private-message actions for a game, and singleton objects mark each share target or a cancel.
 */
package com.zalvedor.gameforum

sealed class ShareResult {
    data class Favorite(val gameId: String, val isFavorite: Boolean) : ShareResult()
    data class Follow(val gameId: String, val isFollowed: Boolean) : ShareResult()
    data class Report(val gameId: String) : ShareResult()
    data class PrivateMessage(val shareData: Map<String, Any>) : ShareResult()

    object Wechat : ShareResult()
    object WechatTimeline : ShareResult()
    object QQ : ShareResult()
    object QZone : ShareResult()
    object CopyLink : ShareResult()
    object Cancel : ShareResult()
}
