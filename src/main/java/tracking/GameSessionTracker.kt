package tracking

import com.ixvonex.mohe_cloud_game.AnTongSDK

/**
 * Reports the play session to Flutter's event log (appLog): its start at the game's first frame
 * and its end with the seconds played. Ending with no session open reports nothing.
 */
object GameSessionTracker {
    private var gameId: String? = null
    private var userId: String? = null
    private var startMillis = 0L

    fun startSession(gameId: String, userId: String) {
        this.gameId = gameId
        this.userId = userId
        startMillis = System.currentTimeMillis()
        AnTongSDK.logEvent("game_session_start", hashMapOf("game_id" to gameId, "user_id" to userId))
    }

    fun endSession() {
        val gameId = gameId ?: return
        val seconds = (System.currentTimeMillis() - startMillis) / 1000
        AnTongSDK.logEvent("game_session_end", hashMapOf("game_id" to gameId, "user_id" to (userId ?: ""), "duration" to seconds))
        this.gameId = null
        userId = null
    }
}
