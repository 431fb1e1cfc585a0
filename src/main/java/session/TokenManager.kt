package session

/**
 * The signed-in user's token; ApiClient sends it with every request.
 */
object TokenManager {
    @Volatile
    private var token: String? = null

    fun getToken(): String? = token

    fun setToken(token: String?) {
        this.token = token
    }
}
