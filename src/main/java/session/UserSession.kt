/*
 * Keeps the current user, game and avatar in volatile fields so other threads see the latest
 * write; update overwrites all three together and passes the token on to TokenManager.
 */
package session

/**
 * The user and game of the current cloud-game session.
 */
object UserSession {
    @Volatile
    private var userId: String? = null
    @Volatile
    private var gameId: String? = null
    @Volatile
    private var userAvatar: String? = null

    fun getUserId(): String? = userId

    fun getGameId(): String? = gameId

    fun getUserAvatar(): String? = userAvatar

    fun update(userId: String?, gameId: String?, userToken: String?, userAvatar: String? = null) {
        this.userId = userId
        this.gameId = gameId
        // A caller that leaves out the avatar resets it to null.
        this.userAvatar = userAvatar
        TokenManager.setToken(userToken)
    }
}
