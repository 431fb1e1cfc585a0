package account

/** The user's coin balance as last read from the server; 0 until then. */
object CoinConfig {
    @Volatile
    private var coinBalance = 0L

    fun getCoinBalance(): Long = coinBalance

    fun setCoinBalance(balance: Long) {
        coinBalance = balance
    }
}
