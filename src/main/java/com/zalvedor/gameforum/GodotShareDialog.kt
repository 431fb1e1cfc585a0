package com.zalvedor.gameforum

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * The native share sheet for a game. Its choices come from the share data: private message,
 * copy link (when "shareUrl" is given), and, for a "gameId", favorite, follow and report, which
 * toggle the current "isFavorite" and "isFollowed". Each choice, or cancelling, gives its
 * ShareResult to the listener.
 */
class GodotShareDialog(private val activity: Activity, private val data: Map<String, Any?>?) {
    private var listener: ((ShareResult) -> Unit)? = null

    fun setOnShareListener(listener: (ShareResult) -> Unit) {
        this.listener = listener
    }

    fun show() {
        val choices = mutableListOf<Pair<String, () -> ShareResult>>()
        choices += "私信分享" to { ShareResult.PrivateMessage(data.orEmpty().filterValues { it != null }.mapValues { it.value!! }) }
        val link = data?.get("shareUrl")?.toString()
        if (link != null) choices += "复制链接" to { copyLink(link) }
        val gameId = data?.get("gameId")?.toString()
        if (gameId != null) {
            val isFavorite = data?.get("isFavorite") == true
            val isFollowed = data?.get("isFollowed") == true
            choices += (if (isFavorite) "取消收藏" else "收藏") to { ShareResult.Favorite(gameId, !isFavorite) }
            choices += (if (isFollowed) "取消关注" else "关注") to { ShareResult.Follow(gameId, !isFollowed) }
            choices += "举报" to { ShareResult.Report(gameId) }
        }
        AlertDialog.Builder(activity)
            .setTitle("分享")
            .setItems(choices.map { it.first }.toTypedArray()) { _, which -> listener?.invoke(choices[which].second()) }
            .setNegativeButton("取消") { _, _ -> listener?.invoke(ShareResult.Cancel) }
            .show()
    }

    private fun copyLink(link: String): ShareResult {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link))
        return ShareResult.CopyLink
    }
}
